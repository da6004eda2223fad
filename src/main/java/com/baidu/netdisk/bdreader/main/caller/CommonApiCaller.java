/*
 * Two pass-through helpers fetch an MCommonApi implementation from the CommunicationHub caller
 * factory on each call and forward to it. completeTaskScore accepts any Context with a task id,
 * while showAudioCircle needs an Activity. Both become no-ops when the factory returns null.
 */
package com.baidu.netdisk.bdreader.main.caller;

import android.app.Activity;
import android.content.Context;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

public final class CommonApiCaller {
    public static void completeTaskScore(final Context activity, String taskId) {
        MCommonApi compProvider = CommunicationHub.getInstance().getCallerFactory().create(MCommonApi.class);
        if (compProvider != null) {
            compProvider.completeTaskScore(activity, taskId);
        }
    }

    public static void showAudioCircle(final Activity activity) {
        MCommonApi compProvider = CommunicationHub.getInstance().getCallerFactory().create(MCommonApi.class);
        if (compProvider != null) {
            compProvider.showAudioCircle(activity);
        }
    }

}
