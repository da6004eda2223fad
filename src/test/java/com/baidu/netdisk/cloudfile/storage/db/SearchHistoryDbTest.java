/*
 * Drives SearchHistoryDb for two accounts and reads the rows back through the provider, newest
 * first and at most four. The tests check three things: a repeated search keeps one row, only the
 * four newest show, and clearing one account leaves the other untouched.
 */
package com.baidu.netdisk.cloudfile.storage.db;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The search page's history: what the search box stores, what the history list reads (newest
 * first, four at most, as SearchHistoryCursorProxy asks) and the clear button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchHistoryDbTest {

    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SearchHistoryProvider.class,
                SearchHistoryContract.CONTENT_AUTHORITY);
    }

    /**
     * The trailing limit 4 in the sort string caps the rows. _id DESC orders two searches that
     * share a searched_time, and column 1 of the projection holds the searched text.
     */
    private List<String> history(String bduss) {
        List<String> texts = new ArrayList<String>();
        Cursor cursor = mContext.getContentResolver().query(
                SearchHistoryContract.SearchHistory.getUri(bduss),
                SearchHistoryContract.SearchHistory.Query.PROJECTION, null, null,
                "searched_time DESC, _id DESC limit 4");
        try {
            while (cursor.moveToNext()) {
                texts.add(cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return texts;
    }

    @Test
    public void searchAgainMovesTheTextToTheTopOnce() {
        SearchHistoryDb db = new SearchHistoryDb("user-a");
        db.addHistory(mContext, "report");
        db.addHistory(mContext, "photo");
        // Searching report again leaves two rows, with report on top.
        db.addHistory(mContext, "report");

        assertEquals(2, history("user-a").size());
        assertEquals("report", history("user-a").get(0));
    }

    @Test
    public void listShowsTheFourNewest() {
        SearchHistoryDb db = new SearchHistoryDb("user-a");
        // After five searches the oldest, a, falls outside the four shown.
        for (String text : new String[]{"a", "b", "c", "d", "e"}) {
            db.addHistory(mContext, text);
        }

        List<String> shown = history("user-a");
        assertEquals(4, shown.size());
        assertTrue(!shown.contains("a"));
    }

    @Test
    public void clearOnlyEmptiesTheCurrentAccount() {
        new SearchHistoryDb("user-a").addHistory(mContext, "notes");
        new SearchHistoryDb("user-b").addHistory(mContext, "music");

        // Clearing through user-a's helper removes only user-a's rows, so user-b's single row
        // remains.
        new SearchHistoryDb("user-a").clearHistory(mContext);

        assertTrue(history("user-a").isEmpty());
        assertEquals(1, history("user-b").size());
    }
}
