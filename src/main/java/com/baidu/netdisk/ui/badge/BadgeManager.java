/*
 * Adds up the signed-in account's unread people, group and new-follow messages on a worker thread
 * and sends the total to the launcher in a badge broadcast. refreshBadge reads the session token
 * on the calling thread before the thread starts. showBadge names the launch activity so the
 * launcher can match the count to the app's icon.
 */
package com.baidu.netdisk.ui.badge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.ui.cloudp2p.notify.CloudP2PNotifyHelper;

/**
 * The number on the app's launcher icon: the unread messages of the signed-in account, told to
 * the launcher by the badge broadcast that launchers listen to.
 */
public class BadgeManager {

    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    private BadgeManager() {
    }

    public static void refreshBadge(final Context context) {
        final String bduss = AccountUtils.getInstance().getBduss();
        new Thread("BadgeManager") {
            @Override
            public void run() {
                int count = 0;
                // Without a session token the count stays 0, and a count of 0 is still sent.
                if (bduss != null) {
                    CloudP2PNotifyHelper helper = new CloudP2PNotifyHelper(bduss);
                    count = helper.getUnreadPeopleCount(context, false) + helper.getUnreadGroupCount(context)
                            + helper.getUnreadNewFollowCount(context);
                }
                showBadge(context, count);
            }
        }.start();
    }

    private static void showBadge(Context context, int count) {
        PackageManager pm = context.getPackageManager();
        Intent launch = pm == null ? null : pm.getLaunchIntentForPackage(context.getPackageName());
        // Without a launch activity there is no component to name, so no broadcast is sent.
        if (launch == null || launch.getComponent() == null) {
            return;
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        context.sendBroadcast(intent);
    }
}
