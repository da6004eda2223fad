/*
 * Forwards two screen-opening requests to an ActivityStartProvider obtained from the
 * CommunicationHub caller factory. Each method looks the provider up again on every call and
 * passes its arguments through unchanged. When the factory yields null, the request is silently
 * dropped, so callers get no signal that nothing opened.
 */
package com.baidu.netdisk.bdreader.main.caller;

import android.app.Activity;
import android.content.Context;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

public final class ActivityStarterCaller {
    public static void openPmallDownloadActivity(final Context activity, String appName,
            String packageName, long taskId, String cauller, String whatThis) {
        // Nothing is cached in this class, so each call asks the factory again for the provider.
        ActivityStartProvider compProvider =
                CommunicationHub.getInstance().getCallerFactory().create(ActivityStartProvider.class);
        if (compProvider != null) {
            compProvider.openPmallDownloadActivity(activity, appName, packageName, taskId, cauller,
                    whatThis);
        }
    }

    public static void openDownLoadDialog(final Activity activity, String packageName) {
        ActivityStartProvider compProvider =
                CommunicationHub.getInstance().getCallerFactory().create(ActivityStartProvider.class);
        if (compProvider != null) {
            compProvider.openDownLoadDialog(activity, packageName);
        }
    }
}
