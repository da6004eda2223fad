package com.baidu.netdisk.cloudfile.storage.db;

import android.net.Uri;

/**
 * The search history of an account: the texts searched on the search page, newest first by
 * searched_time. Served by SearchHistoryProvider, one table per account.
 */
public final class SearchHistoryContract {

    public static final String CONTENT_AUTHORITY = "com.baidu.netdisk.searchhistory";

    static final String PATH_HISTORY = "history";

    static final String PARAM_BDUSS = "bduss";

    private SearchHistoryContract() {
    }

    public static final class SearchHistory {

        static final String TABLE = "search_history";

        static final String ID = "_id";

        static final String SEARCH_TEXT = "search_text";

        static final String SEARCHED_TIME = "searched_time";

        private SearchHistory() {
        }

        /** The history of the account with this BDUSS. */
        public static Uri getUri(String bduss) {
            return Uri.parse("content://" + CONTENT_AUTHORITY).buildUpon()
                    .appendPath(PATH_HISTORY)
                    .appendQueryParameter(PARAM_BDUSS, bduss == null ? "" : bduss)
                    .build();
        }

        public static final class Query {

            /** Column 1 is the searched text. */
            public static final String[] PROJECTION = {ID, SEARCH_TEXT, SEARCHED_TIME};

            private Query() {
            }
        }
    }
}
