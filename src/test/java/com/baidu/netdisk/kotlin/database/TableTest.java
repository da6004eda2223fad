/*
 * Builds a table named "hot" from Column and Table declarations and checks in an in-memory SQLite
 * database that the generated schema enforces its constraints: a table-level UNIQUE on (type, cid)
 * that replaces the stored row, a column UNIQUE on tid that drops the newcomer, a DEFAULT on count
 * and NOT NULL on value. Each test gets a fresh database in setUp, where the shared static TABLE
 * creates its schema.
 */
package com.baidu.netdisk.kotlin.database;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * A contract's table, declared as the trade contracts declare theirs, is created with its
 * constraints in force.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TableTest {

    private static final Column ID = new Column("_id").type(Type.INTEGER)
            .constraint(new PrimaryKey(true, null, null)).constraint(new NotNull());
    private static final Column TYPE = new Column("type").type(Type.INTEGER).constraint(new NotNull());
    private static final Column CID = new Column("cid").type(Type.INTEGER).constraint(new NotNull());
    private static final Column VALUE = new Column("value").type(Type.TEXT).constraint(new NotNull());
    private static final Column COUNT = new Column("count").type(Type.INTEGER).constraint(new NotNull())
            .constraint(new Default("1"));
    /**
     * The conflict clause given here decides what a plain insert does on a duplicate tid;
     * insertOrThrow adds no OR clause of its own, so the schema's choice applies.
     */
    private static final Column TID = new Column("tid").type(Type.INTEGER)
            .constraint(new Unique("IGNORE", null));

    /**
     * The columns are added in another order than the fields above; every insert names its
     * columns, so that order does not affect these tests.
     */
    private static final Table TABLE = new Table("hot").column(ID).column(TYPE).column(VALUE).column(CID)
            .column(COUNT).column(TID).constraint(new Unique("REPLACE", new String[]{"type", "cid"}));

    private SQLiteDatabase mDb;

    @Before
    public void setUp() {
        mDb = SQLiteDatabase.create(null);
        TABLE.create(mDb);
    }

    @After
    public void tearDown() {
        mDb.close();
    }

    /**
     * A null tid leaves the column out, so it stays NULL; SQLite treats NULLs as distinct under
     * UNIQUE, so such rows never collide on tid.
     */
    private long insert(int type, int cid, String value, Integer tid) {
        ContentValues values = new ContentValues();
        values.put(TYPE.getName(), type);
        values.put(CID.getName(), cid);
        values.put(VALUE.getName(), value);
        if (tid != null) {
            values.put(TID.getName(), tid);
        }
        // Throws on an abort-type violation such as NOT NULL, while REPLACE and IGNORE conflicts
        // complete without an exception.
        return mDb.insertOrThrow(TABLE.getName(), null, values);
    }

    private int count() {
        Cursor cursor = mDb.rawQuery("SELECT COUNT(*) FROM hot", null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    @Test
    public void tableUniqueReplacesTheStoredRow() {
        insert(1, 7, "old", null);
        insert(1, 7, "new", null);
        insert(2, 7, "other", null);
        // (1, 7, "new") replaced (1, 7, "old") under the REPLACE rule, and (2, 7) is a new key,
        // which leaves 2 rows.
        assertEquals(2, count());
        Cursor cursor = mDb.rawQuery("SELECT value, count FROM hot WHERE type=1 AND cid=7", null);
        try {
            cursor.moveToFirst();
            assertEquals("new", cursor.getString(0));
            assertEquals("the default fills a column left out", 1, cursor.getInt(1));
        } finally {
            cursor.close();
        }
    }

    @Test
    public void columnUniqueIgnoreKeepsTheFirstRow() {
        insert(1, 1, "first", 5);
        // The differing (type, cid) pairs keep the table rule out of play, so only the tid rule
        // acts and the second insert is dropped.
        insert(1, 2, "second", 5);
        Cursor cursor = mDb.rawQuery("SELECT value FROM hot WHERE tid=5", null);
        try {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("first", cursor.getString(0));
        } finally {
            cursor.close();
        }
    }

    @Test
    public void notNullRejectsAMissingValue() {
        ContentValues values = new ContentValues();
        values.put(TYPE.getName(), 1);
        values.put(CID.getName(), 1);
        try {
            mDb.insertOrThrow(TABLE.getName(), null, values);
            fail("value is NOT NULL");
        } catch (SQLiteConstraintException expected) {
            // the constraint is in force
        }
    }
}
