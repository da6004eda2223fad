package com.baidu.netdisk.operation;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.operation.io.OperationApi;
import com.baidu.netdisk.operation.io.PopupListResponse;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Operation campaigns: the events of users that a campaign brought to the app, and the campaign
 * spots (banners) the user closed, which stay closed.
 */
public class OperationManager {

    private static final String KEY_CLOSED = "operation_closed_activities";

    /** Closed campaign ids by spot type ("type:id"), read once from the settings. */
    private static final Set<String> sClosed = new HashSet<String>();

    private static boolean sLoaded;

    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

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

    /**
     * Asks the server, off the main thread, for the campaigns of the show position. The receiver
     * hears 1 with the list (a PopupListResponse under "com.baidu.netdisk.RESULT") and the
     * position ("extra_param_show_position"), or 2 with the error.
     */
    public static void getPopupList(Context context, final int position, final ResultReceiver receiver) {
        final String bduss = AccountUtils.getInstance().getBduss();
        final String uid = AccountUtils.getInstance().getUid();
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bundle result = new Bundle();
                try {
                    PopupListResponse response = new OperationApi(bduss, uid).getPopupList(position);
                    result.putParcelable("com.baidu.netdisk.RESULT", response);
                    result.putInt("extra_param_show_position", position);
                    receiver.send(1, result);
                } catch (RemoteException e) {
                    result.putInt("com.baidu.netdisk.ERROR", e.getErrorCode());
                    receiver.send(2, result);
                } catch (IOException e) {
                    Logger2.w("OperationManager", "popup list of " + position, e);
                    result.putBoolean("com.baidu.netdisk.ERROR_NETWORK", true);
                    receiver.send(2, result);
                } catch (Exception e) {
                    Logger2.w("OperationManager", "popup list of " + position, e);
                    receiver.send(2, result);
                }
            }
        });
    }
}
