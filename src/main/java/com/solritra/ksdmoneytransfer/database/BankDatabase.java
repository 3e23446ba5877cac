/*
 * Keeps a local SQLite copy of the bank list in a table named by DbTables.BANKS. Callers refresh
 * it with clearTable and then insertBanks, and read it through query, which hands the table name
 * and filters straight to SQLite.
 */
package com.solritra.ksdmoneytransfer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvalia.HelperLib.DbTables;
import com.solritra.ksdmoneytransfer.model.BankInfo;

import java.util.ArrayList;

/** The KSD bank list kept on the device, refreshed from the server's bank list. */
public class BankDatabase extends SQLiteOpenHelper {
    public BankDatabase(Context context) {
        // Version 1 of the file ksd_banks.db. onCreate runs only when the file is first created,
        // so an existing install keeps the table it already has.
        super(context, "ksd_banks.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // These column names match the keys insertBanks writes: IFSCStatus holds the master IFSC
        // and ACC_VER the verify flag.
        db.execSQL("CREATE TABLE " + DbTables.BANKS + " (BankID INTEGER, BankName TEXT, IFSCStatus TEXT, ACC_VER INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        // No grouping or having clause is used. The caller owns the returned Cursor and must close
        // it.
        return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public void clearTable(String table) {
        // A null where clause deletes every row but keeps the table.
        getWritableDatabase().delete(table, null, null);
    }

    public void insertBanks(String table, ArrayList<BankInfo> banks) {
        // Rows are inserted one at a time in list order, and an empty list adds nothing.
        SQLiteDatabase db = getWritableDatabase();
        for (BankInfo bank : banks) {
            ContentValues values = new ContentValues();
            values.put("BankID", bank.getBankId());
            values.put("BankName", bank.getBankName());
            values.put("IFSCStatus", bank.getMasterIfsc());
            values.put("ACC_VER", bank.getAccVerify());
            db.insert(table, null, values);
        }
    }
}
