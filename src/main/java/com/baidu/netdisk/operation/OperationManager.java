package com.baidu.netdisk.operation;

import android.content.Context;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

import java.util.HashSet;
import java.util.Set;

/**
 * Operation campaigns: the events of users that a campaign brought to the app, and the campaign
 * spots (banners) the user closed, which stay closed.
 */
public class OperationManager {

    private static final String KEY_CLOSED = "operation_closed_activities";

    /** Closed campaign ids by spot type ("type:id"), read once from the settings. */
    private static final Set<String> sClosed = new HashSet<String>();

    private static boolean sLoaded;

    /**
     * Loads the closed campaigns before a page shows its campaign spots; the receiver (may be
     * null) hears 1 when that is done.
     */
    public static void init(Context context, ResultReceiver receiver) {
        loadClosed();
        if (receiver != null) {
            receiver.send(1, null);
        }
    }

    /**
     * The user closed campaign activityId on a spot of the type (2 = text banner); it is not
     * shown there again.
     */
    public static synchronized void markActivityClosed(long activityId, int type) {
        loadClosed();
        String entry = type + ":" + activityId;
        if (!sClosed.add(entry)) {
            return;
        }
        ConfigPreferences preferences = ConfigPreferences.getInstance();
        String ids = preferences.getString(KEY_CLOSED, "");
        preferences.putString(KEY_CLOSED, TextUtils.isEmpty(ids) ? entry : ids + "," + entry);
        preferences.asyncCommit();
    }

    public static synchronized boolean isActivityClosed(long activityId, int type) {
        loadClosed();
        return sClosed.contains(type + ":" + activityId);
    }

    private static synchronized void loadClosed() {
        if (sLoaded) {
            return;
        }
        sLoaded = true;
        String ids = ConfigPreferences.getInstance().getString(KEY_CLOSED, "");
        if (!TextUtils.isEmpty(ids)) {
            for (String entry : ids.split(",")) {
                sClosed.add(entry);
            }
        }
    }

    /**
     * Records that the client was activated through a campaign link, with the campaign's source
     * ("from" of the link) when the link names one.
     */
    public static void recordClientActive(Context context, String op, String from) {
        if (TextUtils.isEmpty(from)) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(op);
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(op, from);
        }
    }
}
