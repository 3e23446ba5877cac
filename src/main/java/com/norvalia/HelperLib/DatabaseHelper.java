/*
 * Opens the velratec.db SQLite file at version 1, creates every table on first open, and offers
 * small query and write helpers, each of which opens the readable or writable database when
 * called. The query helpers return open Cursors that the caller has to close. Cache rows carry a
 * Time that clearOldRecords compares with a cutoff in milliseconds. RecentTransaction acts as an
 * offline queue with an autoincrementing KeyID, read newest first.
 */
package com.norvalia.HelperLib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvalia.beans.StateItem;

import java.util.ArrayList;

/** The app's local database: saved login, theme, operators, members, states and the sync lists. */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String TABLE_CACHE = "Cache";
    public static final String TABLE_LOGIN = "Login";
    public static final String TABLE_THEME = "Theme";
    public static final String TABLE_MOBILE = "LoginMobile";
    public static final String STATE_TABLE = "StateList";
    public static final String MEMBER_TABLE = "MemberList";
    public static final String PATTERN_TABLE = "PatternList";
    public static final String GROUP_TABLE = "GroupList";
    /**
     * STATE_TABLE keeps each state's id in a column named MemberId, which insertStates fills from
     * getStateId.
     */
    public static final String serviceTable = "OperatorList";
    public static final String recentTransactionTable = "RecentTransaction";

    public DatabaseHelper(Context context) {
        // onCreate runs only when the file does not exist yet, so a change to the table
        // definitions below takes effect on a new install.
        super(context, "velratec.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CACHE + " (Data TEXT, Time INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_LOGIN + " (UserID TEXT, Password TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_THEME + " (Themename TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_MOBILE + " (MobileNumber TEXT)");
        db.execSQL("CREATE TABLE " + STATE_TABLE + " (MemberId INTEGER, STATE_NAME TEXT)");
        db.execSQL("CREATE TABLE " + MEMBER_TABLE + " (MemberName TEXT, MemberCode TEXT, MemberId TEXT,"
                + " FirmName TEXT, MobileNumber TEXT, Commision TEXT, Balance TEXT, DMRBal TEXT)");
        db.execSQL("CREATE TABLE " + PATTERN_TABLE + " (PatternID TEXT, PatternName TEXT, MobileNumber TEXT)");
        db.execSQL("CREATE TABLE " + GROUP_TABLE + " (GroupID TEXT, GroupName TEXT, MobileNumber TEXT)");
        db.execSQL("CREATE TABLE " + serviceTable + " (ServiceID TEXT, ServiceName TEXT, SMSCode TEXT,"
                + " ServiceType TEXT, OperatorID TEXT, ServiceMode TEXT, PLANS_LINK TEXT,"
                + " UBServices INTEGER DEFAULT 0, OpeCuCare TEXT, OpeRemarks TEXT)");
        // KeyID is the only key in any of these tables; the other tables accept duplicate rows,
        // which is why AsyncRequest checks LoginMobile before it inserts.
        db.execSQL("CREATE TABLE " + recentTransactionTable + " (KeyID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " ServiceType TEXT, Name TEXT, CustomerID TEXT, Date TEXT, Amount TEXT, Opernamelist TEXT,"
                + " Opesmscode TEXT, Charge TEXT, TotalAmt TEXT, RegdNo TEXT, AltNo TEXT, CashType TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor getAllRecords(String table) {
        return getReadableDatabase().query(table, null, null, null, null, null, null);
    }

    public Cursor getRecordsWhere(String table, String column, String value) {
        // The value is bound as an argument and compared exactly as given, while the column name
        // is joined into the SQL text, so it must be a real column.
        return getReadableDatabase().query(table, null, column + " = ?", new String[]{value}, null, null, null);
    }

    /** Rows whose ServiceType is one of the comma-separated types. */
    public Cursor getServicesByTypes(String table, String typesCsv) {
        // Example: "1, 2" splits to {"1"," 2"}, is trimmed to {"1","2"} and builds "ServiceType IN
        // (?,?)"; an empty string still yields one empty type, which matches rows whose
        // ServiceType is "".
        String[] types = typesCsv.split(",");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < types.length; i++) {
            types[i] = types[i].trim();
            marks.append(i == 0 ? "?" : ",?");
        }
        return getReadableDatabase().query(table, null, "ServiceType IN (" + marks + ")", types, null, null, null);
    }

    /** Services of one type; isDynamic 1 keeps the bill services (UBServices = 1) only. */
    public Cursor getServiceListByType(String table, String serviceType, int isDynamic) {
        // Any isDynamic other than 1 returns every service of the type, bill service or not.
        String where = isDynamic == 1 ? "ServiceType = ? AND UBServices = 1" : "ServiceType = ?";
        return getReadableDatabase().query(table, null, where, new String[]{serviceType}, null, null, null);
    }

    public Cursor getTransactions(String table) {
        // KeyID only grows, so descending order lists the newest entries first.
        return getReadableDatabase().query(table, null, null, null, null, null, "KeyID DESC");
    }

    /** Members whose firm, name, mobile number or code contains the search text. */
    public Cursor searchRecords(String search, String table) {
        // The text is wrapped in % for a substring match, so a % or _ the user types also acts as
        // a wildcard; an empty search matches every row in which any of the four columns is not
        // null.
        String like = "%" + search + "%";
        return getReadableDatabase().query(table, null,
                "FirmName LIKE ? OR MemberName LIKE ? OR MobileNumber LIKE ? OR MemberCode LIKE ?",
                new String[]{like, like, like, like}, null, null, null);
    }

    public void clearTable(String table) {
        // Removes every row and keeps the table.
        getWritableDatabase().delete(table, null, null);
    }

    public void insertStates(String table, ArrayList<StateItem> states) {
        // insert returns -1 on failure instead of throwing; that result is not checked here, so
        // the loop goes on with the next state.
        SQLiteDatabase db = getWritableDatabase();
        for (StateItem state : states) {
            ContentValues values = new ContentValues();
            values.put("MemberId", state.getStateId());
            values.put("STATE_NAME", state.getStateName());
            db.insert(table, null, values);
        }
    }

    public void insert(String table, ContentValues values) {
        getWritableDatabase().insert(table, null, values);
    }

    /** Adds the offline entries to the queue; false when one could not be stored. */
    public boolean insertTransactions(String table, java.util.List<com.norvalia.SessionStore.OfflineTransactionEntry> entries) {
        // Stops at the first insert that returns -1; the entries inserted before it stay, so false
        // can follow a partial write.
        for (com.norvalia.SessionStore.OfflineTransactionEntry entry : entries) {
            if (getWritableDatabase().insert(table, null, entry.toRow()) == -1) return false;
        }
        return true;
    }

    /** Removes one entry from the offline queue. */
    public void deleteTransaction(int keyId) {
        // Always deletes from RecentTransaction, whatever table insertTransactions was given.
        getWritableDatabase().delete(recentTransactionTable, "KeyID = ?", new String[]{String.valueOf(keyId)});
    }

    public void saveLogin(String userId, String password) {
        ContentValues values = new ContentValues();
        values.put("UserID", userId);
        values.put("Password", password);
        // Each call adds a new row, so saving the same user twice leaves two rows.
        getWritableDatabase().insert(TABLE_LOGIN, null, values);
    }

    /** Deletes the rows written more than -hours hours ago (hours is negative). */
    public void clearOldRecords(String table, int hours) {
        // The long literal keeps the product from overflowing an int. Example: hours -24 gives now
        // minus 86,400,000 ms, which deletes rows with a Time older than one day; a positive hours
        // moves the cutoff into the future.
        long limit = System.currentTimeMillis() + hours * 3600000L;
        getWritableDatabase().delete(table, "Time < ?", new String[]{String.valueOf(limit)});
    }
}
