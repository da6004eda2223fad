package com.baidu.netdisk.cloudfile.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * Writes the search history of one account through SearchHistoryProvider.
 */
public class SearchHistoryDb {

    private final Uri mUri;

    public SearchHistoryDb(String bduss) {
        mUri = SearchHistoryContract.SearchHistory.getUri(bduss);
    }

    /** Puts the text at the top of the history; an earlier search of the same text is replaced. */
    public void addHistory(Context context, String text) {
        context.getContentResolver().delete(mUri,
                SearchHistoryContract.SearchHistory.SEARCH_TEXT + "=?", new String[]{text});
        ContentValues values = new ContentValues();
        values.put(SearchHistoryContract.SearchHistory.SEARCH_TEXT, text);
        values.put(SearchHistoryContract.SearchHistory.SEARCHED_TIME, System.currentTimeMillis());
        context.getContentResolver().insert(mUri, values);
    }

    /** Removes every entry of the account. */
    public void clearHistory(Context context) {
        context.getContentResolver().delete(mUri, null, null);
    }
}
