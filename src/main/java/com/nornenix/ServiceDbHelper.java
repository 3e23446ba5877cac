/*
 * SQLite store for operator and service lists that creates four tables, bulk-inserts ServiceItem
 * lists, clears tables and returns cursors over them. The operator table and the other-service
 * list share one ten-column layout, and the two service-type tables share a two-column layout, so
 * each insert method takes its target table name as a parameter. The helper keeps the handle it
 * last obtained in a field. clearTable and both insert methods close that handle when they finish,
 * and later calls reopen it through getReadableDatabase or getWritableDatabase. Cursors returned
 * by the query methods stay open for the caller to close.
 */
package com.nornenix;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.nornenix.transaction.ServiceItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ServiceDbHelper extends SQLiteOpenHelper {
    private final String serviceIdColumn = "NPServiceID";
    private final String serviceTypeIdColumn = "NPServiceTypeID";
    private final String plansLinkColumn = "NPPLANS_LINK";
    private final String operatorIdColumn = "NPOperatorID";
    private final String serviceNameColumn = "NPServiceName";
    /**
     * Holds the same name as serviceNameColumn, so the type tables and the list tables both call
     * their text column NPServiceName.
     */
    private final String serviceNameAltColumn = "NPServiceName";
    private final String smsCodeColumn = "NPSMSCode";
    private final String serviceTypeColumn = "NPServiceType";
    private final String serviceModeColumn = "NPServiceMode";
    /**
     * This column is declared Integer in the list tables, but insertOperators binds it as text.
     * SQLite's integer affinity stores text that parses as a number as a number, so "5" becomes 5.
     */
    private final String ubServicesColumn = "NPUBServices";
    private final String opeCuCareColumn = "NPOpeCuCare";
    private final String opeRemarksColumn = "NPOpeRemarks";
    /**
     * The table names are not final, so they must stay declared above the SQL strings that read
     * them. Moved below, they would still be null when those strings are built, and the SQL would
     * contain the word null.
     */
    private String operatorTable = "NPOperatorList";
    private String serTypeTable = "NPserType";
    private String otherSerTypeTable = "NPOtherserType";
    private String otherSerListTable = "NPOtherserList";
    /**
     * Every method that uses this field assigns it first, so no method depends on a handle left
     * behind by another.
     */
    private SQLiteDatabase database;
    /**
     * Ten columns, all TEXT except NPUBServices. createOtherSerListTableSql repeats the same
     * layout for the other-service list.
     */
    private final String createOperatorTableSql = ("CREATE TABLE IF NOT EXISTS " + operatorTable + " (" + serviceIdColumn + " TEXT," + serviceNameColumn + " TEXT," + smsCodeColumn + " TEXT," + serviceTypeColumn + " TEXT," + operatorIdColumn + " TEXT," + serviceModeColumn + " TEXT," + plansLinkColumn + " TEXT," + ubServicesColumn + " Integer," + opeCuCareColumn + " TEXT," + opeRemarksColumn + " TEXT" + ");");
    private final String createSerTypeTableSql = ("CREATE TABLE IF NOT EXISTS " + serTypeTable + " (" + serviceTypeIdColumn + " TEXT," + serviceNameAltColumn + " TEXT" + ");");
    private final String createOtherSerTypeTableSql = ("CREATE TABLE IF NOT EXISTS " + otherSerTypeTable + " (" + serviceTypeIdColumn + " TEXT," + serviceNameAltColumn + " TEXT" + ");");
    private final String createOtherSerListTableSql = ("CREATE TABLE IF NOT EXISTS " + otherSerListTable + " (" + serviceIdColumn + " TEXT," + serviceNameColumn + " TEXT," + smsCodeColumn + " TEXT," + serviceTypeColumn + " TEXT," + operatorIdColumn + " TEXT," + serviceModeColumn + " TEXT," + plansLinkColumn + " TEXT," + ubServicesColumn + " Integer," + opeCuCareColumn + " TEXT," + opeRemarksColumn + " TEXT" + ");");

    /**
     * Nothing is opened here. SQLiteOpenHelper creates or opens the file, running onCreate or
     * onUpgrade, on the first getReadableDatabase or getWritableDatabase call.
     */
    public ServiceDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement uses IF NOT EXISTS, so running this on a file that already holds some of
        // the tables only adds the missing ones.
        Intrinsics.checkNotNull(db);
        db.execSQL(createOperatorTableSql);
        db.execSQL(createSerTypeTableSql);
        db.execSQL(createOtherSerTypeTableSql);
        db.execSQL(createOtherSerListTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change that reaches this method drops all four tables with their rows and
        // rebuilds them empty through onCreate, so the lists must be inserted again afterwards.
        if (oldVersion != newVersion) {
            Intrinsics.checkNotNull(db);
            db.execSQL(Intrinsics.stringPlus("DROP TABLE IF EXISTS ", operatorTable));
            db.execSQL(Intrinsics.stringPlus("DROP TABLE IF EXISTS ", serTypeTable));
            db.execSQL(Intrinsics.stringPlus("DROP TABLE IF EXISTS ", otherSerTypeTable));
            db.execSQL(Intrinsics.stringPlus("DROP TABLE IF EXISTS ", otherSerListTable));
            onCreate(db);
        }
    }

    /**
     * Reports whether sqlite_master lists a table of this name, after making sure this.database
     * holds an open handle obtained from getReadableDatabase.
     */
    private boolean tableExists(String tableName) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Intrinsics.checkNotNullExpressionValue(readableDatabase, "readableDatabase");
        this.database = readableDatabase;
        if (readableDatabase == null) {
            Intrinsics.throwUninitializedPropertyAccessException("database");
            throw null;
        } else if (!readableDatabase.isOpen()) {
            SQLiteDatabase reopenedDatabase = getReadableDatabase();
            Intrinsics.checkNotNullExpressionValue(reopenedDatabase, "readableDatabase");
            this.database = reopenedDatabase;
        }
        SQLiteDatabase currentDatabase = this.database;
        if (currentDatabase == null) {
            Intrinsics.throwUninitializedPropertyAccessException("database");
            throw null;
        } else if (!currentDatabase.isReadOnly()) {
            // a writable handle is closed and opened again through getReadableDatabase()
            SQLiteDatabase openDatabase = this.database;
            if (openDatabase != null) {
                openDatabase.close();
                SQLiteDatabase readOnlyDatabase = getReadableDatabase();
                Intrinsics.checkNotNullExpressionValue(readOnlyDatabase, "readableDatabase");
                this.database = readOnlyDatabase;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("database");
                throw null;
            }
        }
        SQLiteDatabase queryDatabase = this.database;
        if (queryDatabase != null) {
            // The name is bound as a parameter, and DISTINCT keeps one row per table even when
            // indexes on it also appear in sqlite_master. The count is therefore 1 when the table
            // exists and 0 otherwise. After onCreate, "NPserType" gives 1, while "npsertype" gives
            // 0 because '=' compares text case-sensitively.
            Cursor rawQuery = queryDatabase.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tableName});
            Intrinsics.checkNotNullExpressionValue(rawQuery, "this.database.rawQuery(\n…           null\n        )");
            int count = rawQuery.getCount();
            // Only the cursor is closed; the handle in this.database stays open for later calls.
            rawQuery.close();
            return count > 0;
        }
        Intrinsics.throwUninitializedPropertyAccessException("database");
        throw null;
    }

    /**
     * These getters expose the column and table names, so callers can build calls such as
     * queryTableWhere(getOperatorTable(), getServiceIdColumn(), id) without repeating the
     * literals.
     */
    public final String getServiceIdColumn() {
        return this.serviceIdColumn;
    }

    public final String getServiceTypeIdColumn() {
        return this.serviceTypeIdColumn;
    }

    public final String getServiceNameColumn() {
        return this.serviceNameColumn;
    }

    public final String getServiceNameAltColumn() {
        return this.serviceNameAltColumn;
    }

    public final String getServiceModeColumn() {
        return this.serviceModeColumn;
    }

    public final String getServiceTypeColumn() {
        return this.serviceTypeColumn;
    }

    public final String getUbServicesColumn() {
        return this.ubServicesColumn;
    }

    /**
     * Runs any SQL the caller passes, with no arguments bound. Any exception, such as a syntax
     * error, is printed and turned into a null return, so callers must check for null and close
     * any cursor they get.
     */
    public final Cursor queryRaw(String sql) {
        Cursor rawQuery;
        try {
            rawQuery = getReadableDatabase().rawQuery(sql, (String[]) null);
            return rawQuery;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final Cursor queryTable(String tablename) {
        Intrinsics.checkNotNullParameter(tablename, "tablename");
        Cursor cursor = null;
        try {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            Intrinsics.checkNotNullExpressionValue(readableDatabase, "this.readableDatabase");
            this.database = readableDatabase;
            if (readableDatabase != null) {
                // The table name is concatenated into the SQL text, so it must be an existing
                // table such as getOperatorTable(). An unknown name raises SQLiteException, and
                // the method returns null.
                Cursor rawQuery = readableDatabase.rawQuery("select * from " + tablename + ' ', (String[]) null);
                cursor = rawQuery;
                return cursor;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("database");
                throw null;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            return cursor;
        }
    }

    /**
     * Only the value is bound as a parameter; the table and column names go into the SQL text.
     * Matching is by equality, so column NPOperatorID with "12" returns the rows whose operator id
     * is the text "12".
     */
    public final Cursor queryTableWhere(String tablename, String column_name, String selected) {
        Intrinsics.checkNotNullParameter(tablename, "tablename");
        Intrinsics.checkNotNullParameter(column_name, "column_name");
        Intrinsics.checkNotNullParameter(selected, "selected");
        Cursor cursor = null;
        try {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            Intrinsics.checkNotNullExpressionValue(readableDatabase, "this.readableDatabase");
            this.database = readableDatabase;
            if (readableDatabase != null) {
                Cursor rawQuery = readableDatabase.rawQuery("select * from " + tablename + " where " + column_name + " = ?", new String[]{selected});
                cursor = rawQuery;
                return cursor;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("database");
                throw null;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            return cursor;
        }
    }

    public final String getOperatorTable() {
        return this.operatorTable;
    }

    /**
     * Deletes every row but keeps the table. A name that tableExists does not find is ignored
     * without error.
     */
    public final void clearTable(String table_name) {
        Intrinsics.checkNotNullParameter(table_name, "table_name");
        if (tableExists(table_name)) {
            // tableExists left a read handle in this.database. The writable handle replaces it and
            // is closed after the DELETE, so the next call opens a new one.
            SQLiteDatabase writableDatabase = getWritableDatabase();
            Intrinsics.checkNotNullExpressionValue(writableDatabase, "this.writableDatabase");
            this.database = writableDatabase;
            if (writableDatabase != null) {
                writableDatabase.execSQL(Intrinsics.stringPlus("DELETE FROM  ", table_name));
                SQLiteDatabase currentDatabase = this.database;
                if (currentDatabase != null) {
                    currentDatabase.close();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("database");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("database");
                throw null;
            }
        }
    }

    public final String getOtherSerListTable() {
        return this.otherSerListTable;
    }

    public final String getOtherSerTypeTable() {
        return this.otherSerTypeTable;
    }

    public final String getSerTypeTable() {
        return this.serTypeTable;
    }

    /**
     * Inserts every item in one transaction, so the list is stored whole or not at all. Only eight
     * of the ten columns are filled, and NPPLANS_LINK and NPOpeCuCare stay NULL.
     */
    public final void insertOperators(String table, ArrayList<ServiceItem> oprlist) {
        Intrinsics.checkNotNullParameter(table, "table");
        Intrinsics.checkNotNullParameter(oprlist, "oprlist");
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Intrinsics.checkNotNullExpressionValue(writableDatabase, "this.writableDatabase");
        this.database = writableDatabase;
        String sql = "INSERT INTO " + table + " ( " + this.serviceIdColumn + ',' + this.serviceNameColumn + ',' + this.smsCodeColumn + ',' + this.serviceTypeColumn + ',' + this.operatorIdColumn + ',' + this.serviceModeColumn + ',' + this.ubServicesColumn + ',' + this.opeRemarksColumn + ") VALUES ( ?, ?, ?, ?, ?, ?,?,?)";
        try {
            SQLiteDatabase transactionDatabase = this.database;
            if (transactionDatabase != null) {
                // Starts an IMMEDIATE transaction rather than an EXCLUSIVE one, so other
                // connections can still read while the rows go in.
                transactionDatabase.beginTransactionNonExclusive();
                SQLiteDatabase statementDatabase = this.database;
                if (statementDatabase != null) {
                    // The statement is compiled once and reused for every item. clearBindings
                    // after each execute resets all eight slots before the next item is bound.
                    SQLiteStatement statement = statementDatabase.compileStatement(sql);
                    int size = oprlist.size();
                    for (int i = 0; i < size; i++) {
                        // bindString throws IllegalArgumentException on a null value. The catch
                        // below then skips setTransactionSuccessful, so rows already executed are
                        // rolled back as well. With three items and a null name in the second, no
                        // row is stored.
                        statement.bindString(1, oprlist.get(i).getServiceId());
                        statement.bindString(2, oprlist.get(i).getServiceName());
                        statement.bindString(3, oprlist.get(i).getSmsCode());
                        statement.bindString(4, oprlist.get(i).getServiceType());
                        statement.bindString(5, oprlist.get(i).getOperatorId());
                        statement.bindString(6, oprlist.get(i).getServiceMode());
                        // The value is turned into its string form by concatenating it to an empty
                        // string before binding.
                        statement.bindString(7, Intrinsics.stringPlus("", oprlist.get(i).getUbServices()));
                        statement.bindString(8, oprlist.get(i).getOpeRemarks());
                        statement.execute();
                        statement.clearBindings();
                    }
                    SQLiteDatabase successDatabase = this.database;
                    if (successDatabase != null) {
                        successDatabase.setTransactionSuccessful();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("database");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("database");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("database");
                throw null;
            }
        } catch (Exception e) {
            // Failures are only printed, so the caller gets no signal that the batch was rolled
            // back.
            e.printStackTrace();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached and otherwise
            // rolls back. The handle is then closed on both paths, so the next call must open it
            // again.
            SQLiteDatabase endDatabase = this.database;
            if (endDatabase != null) {
                endDatabase.endTransaction();
                SQLiteDatabase closeDatabase = this.database;
                if (closeDatabase != null) {
                    closeDatabase.close();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("database");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("database");
                throw null;
            }
        }
    }

    /**
     * Same transaction pattern as insertOperators, for the two-column type tables named by
     * getSerTypeTable() or getOtherSerTypeTable(). The type id goes to NPServiceTypeID and
     * getTypeName() goes to NPServiceName.
     */
    public final void insertServiceTypes(String table, ArrayList<ServiceItem> oprlist) {
        Intrinsics.checkNotNullParameter(table, "table");
        Intrinsics.checkNotNullParameter(oprlist, "oprlist");
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Intrinsics.checkNotNullExpressionValue(writableDatabase, "this.writableDatabase");
        this.database = writableDatabase;
        String sql = "INSERT INTO " + table + " ( " + this.serviceTypeIdColumn + ',' + this.serviceNameAltColumn + ") VALUES ( ?, ?)";
        try {
            SQLiteDatabase transactionDatabase = this.database;
            if (transactionDatabase != null) {
                transactionDatabase.beginTransactionNonExclusive();
                SQLiteDatabase statementDatabase = this.database;
                if (statementDatabase != null) {
                    // One compiled statement with two slots is reused for each item, and its
                    // bindings are cleared after every execute.
                    SQLiteStatement statement = statementDatabase.compileStatement(sql);
                    int size = oprlist.size();
                    for (int i = 0; i < size; i++) {
                        statement.bindString(1, oprlist.get(i).getServiceTypeId());
                        statement.bindString(2, oprlist.get(i).getTypeName());
                        statement.execute();
                        statement.clearBindings();
                    }
                    SQLiteDatabase successDatabase = this.database;
                    if (successDatabase != null) {
                        successDatabase.setTransactionSuccessful();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("database");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("database");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("database");
                throw null;
            }
        } catch (Exception e) {
            // A failing item, such as one with a null type name, lands here, and the finally block
            // then discards the whole batch through endTransaction.
            e.printStackTrace();
        } finally {
            SQLiteDatabase endDatabase = this.database;
            if (endDatabase != null) {
                endDatabase.endTransaction();
                SQLiteDatabase closeDatabase = this.database;
                if (closeDatabase != null) {
                    closeDatabase.close();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("database");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("database");
                throw null;
            }
        }
    }

    public final String getSmsCodeColumn() {
        return this.smsCodeColumn;
    }
}
