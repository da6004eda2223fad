/*
 * Collects a table name and any number of where clauses, then hands the joined selection and its
 * arguments to SQLiteDatabase.query, update or delete. Calls chain: forTable first, then where as
 * often as needed, then one of the three operations. Nothing is cleared after an operation, so
 * clauses pile up on a reused builder.
 */
package com.baidu.netdisk.kernel.architecture.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Builds one table's selection from several where clauses (joined with AND, arguments kept in
 * order) and runs a query, update or delete with it.
 */
public class TableBuilder {

    /**
     * Set by forTable and read only through getTable, which throws while it is still null.
     */
    private String mTable;

    private final StringBuilder mSelection = new StringBuilder();

    private final ArrayList<String> mSelectionArgs = new ArrayList<String>();

    public TableBuilder forTable(String table) {
        mTable = table;
        return this;
    }

    /**
     * A null or empty selection is skipped, unless it brings arguments that would have no
     * placeholder to fill. Each clause is wrapped in parentheses so an OR inside it stays inside:
     * where("a=? OR b=?", "1", "2").where("c=?", "3") gives "(a=? OR b=?) AND (c=?)" with
     * arguments 1, 2, 3.
     */
    public TableBuilder where(String selection, String... selectionArgs) {
        if (TextUtils.isEmpty(selection)) {
            if (selectionArgs != null && selectionArgs.length > 0) {
                throw new IllegalArgumentException("selection args without a selection");
            }
            return this;
        }
        if (mSelection.length() > 0) {
            mSelection.append(" AND ");
        }
        mSelection.append('(').append(selection).append(')');
        if (selectionArgs != null) {
            mSelectionArgs.addAll(Arrays.asList(selectionArgs));
        }
        return this;
    }

    private String getTable() {
        if (mTable == null) {
            throw new IllegalStateException("no table given");
        }
        return mTable;
    }

    /**
     * Null rather than an empty string when no clause was given, so the operation covers every row
     * of the table.
     */
    private String getSelection() {
        return mSelection.length() == 0 ? null : mSelection.toString();
    }

    private String[] getSelectionArgs() {
        return mSelectionArgs.isEmpty() ? null : mSelectionArgs.toArray(new String[mSelectionArgs.size()]);
    }

    public Cursor query(SQLiteDatabase db, String[] columns, String orderBy) {
        return db.query(getTable(), columns, getSelection(), getSelectionArgs(), null, null, orderBy);
    }

    public int update(SQLiteDatabase db, ContentValues values) {
        return db.update(getTable(), values, getSelection(), getSelectionArgs());
    }

    public int delete(SQLiteDatabase db) {
        return db.delete(getTable(), getSelection(), getSelectionArgs());
    }
}
