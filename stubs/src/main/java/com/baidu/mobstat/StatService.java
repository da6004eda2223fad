// Stand-in for the vendor mobile statistics SDK (com.baidu.mobstat.StatService). Nothing is sent
// anywhere; the channel the app reports under is kept so the log shows it.
package com.baidu.mobstat;

import android.util.Log;

public final class StatService {

    private static final String TAG = "StatService";

    private static volatile String sAppChannel;

    private StatService() {
    }

    public static void setAppChannel(String channel) {
        sAppChannel = channel;
        Log.d(TAG, "app channel: " + channel);
    }
}
