/*
 * Stand-in for the scheme library's statistics (outside code): events go to the Android log.
 */
package com.baidu.searchbox.unitedscheme;

import android.util.Log;

public final class StatisticManager {

    private static final StatisticManager INSTANCE = new StatisticManager();

    private StatisticManager() {
    }

    public static StatisticManager getInstance() {
        return INSTANCE;
    }

    public void onEvent(String id, String content) {
        Log.d("StatisticManager", id + " " + content);
    }
}
