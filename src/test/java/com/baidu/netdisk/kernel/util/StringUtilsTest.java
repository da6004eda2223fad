/*
 * Runs the selections StringUtils builds against an in-memory SQLite table of folder paths and
 * counts the rows they match. The result of sqlEscape is placed straight after LIKE as a quoted
 * literal with the given wildcard appended, and appendWildcard is checked to keep a quote inside
 * its literal.
 */
package com.baidu.netdisk.kernel.util;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The album screens put a folder path into "parent_path LIKE ..." as a literal: a quote in the
 * path must neither break the query nor widen it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringUtilsTest {

    @Test
    public void folderLiteralMatchesOnlyThatFolderEvenWithQuotes() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (parent_path TEXT)");
        for (String path : new String[]{"/Tom's trip", "/Tom's trip/day 1", "/Tom", "/other"}) {
            // Bound arguments store the quote as is, so the rows hold the raw paths the literal
            // has to match.
            db.execSQL("INSERT INTO images VALUES (?)", new Object[]{path});
        }
        String selection = "parent_path LIKE " + StringUtils.sqlEscape("/Tom's trip", "%");
        Cursor cursor = db.query("images", null, selection, null, null, null, null);
        // Two rows: the folder itself and "/Tom's trip/day 1", reached through the appended %;
        // "/Tom" and "/other" stay out.
        assertEquals(2, cursor.getCount());
        cursor.close();

        String injected = "parent_path LIKE " + StringUtils.appendWildcard("/x' OR '1'='1", "%");
        cursor = db.query("images", null, injected, null, null, null, null);
        // No row matches: the whole text, quotes included, stays one literal, so the OR never
        // becomes part of the condition.
        assertEquals(0, cursor.getCount());
        cursor.close();
        db.close();
    }

    @Test
    public void folderLiteralTakesAnUnderscoreAsItself() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (parent_path TEXT)");
        for (String path : new String[]{"/my_trip/", "/my_trip/day 1/", "/my-trip/", "/my%trip/"}) {
            db.execSQL("INSERT INTO images VALUES (?)", new Object[]{path});
        }
        Cursor cursor = db.query("images", null, "parent_path LIKE " + StringUtils.sqlEscape("/my_trip/", "%"),
                null, null, null, null);
        // Two rows, "/my_trip/" and its subfolder; "/my-trip/" stays out, so the underscore is not
        // taken as the LIKE single-character wildcard, and "/my%trip/" stays out as well.
        assertEquals(2, cursor.getCount());
        cursor.close();
        db.close();
    }
}
