/*
 * Static entry points that start the recent-file service for the list, diff and delete actions
 * with the current account's BDUSS and uid. Each one first requires isReady: the network check
 * passes and both credentials are non-empty. If not, it returns without starting anything. It then
 * builds an intent carrying the shared service-type extra and starts it.
 */
package com.baidu.netdisk.recent.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.BaseServiceHelper;

import java.util.ArrayList;
import java.util.Collection;

public class RecentServiceLauncher {
    public static void startRecentList(Context context, ResultReceiver receiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();

        if (!isReady(context, receiver, bduss, uid)) {
            return;
        }

        BaseServiceHelper
                .startTargetVersionService(
                        24,
                        context, buildIntent(context, bduss, uid, receiver)
                                .setAction("com.baidu.netdisk.ACTION_GET_RECENT_LIST"));
    }

    public static void startDiffRecent(Context context, ResultReceiver receiver) {

        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();

        if (!isReady(context, receiver, bduss, uid)) {
            return;
        }

        Intent intent = buildIntent(context, bduss, uid, receiver);
        intent.setAction("com.baidu.netdisk.ACTION_DIFF_RECENT_FILE");

        // On Android O and above the diff intent goes through startTargetVersionService like the
        // other actions; below O it is started directly with context.startService.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            BaseServiceHelper
                    .startTargetVersionService(
                            25,
                            context, intent);
        } else {
            context.startService(intent);
        }

    }

    public static void startDeleteRecent(Context context, ResultReceiver receiver,
            Collection<String> recordIds) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!isReady(context, receiver, bduss, uid) || recordIds == null
                || recordIds.size() == 0) {
            return;
        }
        // The copy is an ArrayList, which the scheduler reads back with getSerializableExtra and
        // casts to ArrayList.
        ArrayList<String> deleteIds = new ArrayList<>(recordIds);
        Intent intent = buildIntent(context, bduss, uid, receiver).setAction(
                "com.baidu.netdisk.ACTION_DELETE_RECENT");
        // This launcher only ever sends false here, so the scheduler's deleteAll branch is not
        // reached from these entry points.
        intent.putExtra("delete_all", false);
        intent.putExtra("delete_ids", deleteIds);
        BaseServiceHelper
                .startTargetVersionService(27,
                        context, intent);
    }

    private static boolean isReady(Context context, ResultReceiver receiver, String bduss,
            String uid) {
        // Evaluation short-circuits: the network check runs first, and the credentials are
        // inspected only when it passes.
        return BaseServiceHelper
                .checkNetwork(context, receiver)
                && !TextUtils.isEmpty(bduss)
                && !TextUtils.isEmpty(uid);
    }

    private static Intent buildIntent(Context context, String bduss, String uid,
            ResultReceiver receiver) {
        return BaseServiceHelper.createServiceIntent(context, bduss, uid, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE",
                        32);
    }
}
