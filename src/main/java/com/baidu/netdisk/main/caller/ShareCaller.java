/*
 * Sends share actions to the ShareCommonApi implementation from CommunicationHub, which is looked
 * up again on each call, and does nothing when none is returned. setTaskType and completeShareTask
 * share no object here, so any link between them lives in the implementation.
 */
package com.baidu.netdisk.main.caller;

import android.app.Activity;
import android.content.Context;

import com.baidu.netdisk.component.core.communication.CommunicationHub;
import com.baidu.netdisk.ui.share.ShareOption;

public final class ShareCaller {

    public static void setTaskType(String taskType) {
        ShareCommonApi shareCommonApi = CommunicationHub.getInstance().getApiCreator().create(ShareCommonApi.class);
        if (shareCommonApi != null) {
            shareCommonApi.setTaskType(taskType);
        }
    }

    public static void completeShareTask() {
        ShareCommonApi shareCommonApi = CommunicationHub.getInstance().getApiCreator().create(ShareCommonApi.class);
        if (shareCommonApi != null) {
            shareCommonApi.completeShareTask();
        }
    }

    public static void startShareDialog(Context context, ShareOption shareOption) {
        ShareCommonApi shareCommonApi = CommunicationHub.getInstance().getApiCreator().create(ShareCommonApi.class);
        if (shareCommonApi != null) {
            shareCommonApi.startShareDialog(context,shareOption);
        }
    }

    /**
     * count is an int passed untouched with the activity and path.
     */
    public static void noteShare(Activity activity, String path,int count) {
        ShareCommonApi shareCommonApi = CommunicationHub.getInstance().getApiCreator().create(ShareCommonApi.class);
        if (shareCommonApi != null) {
            shareCommonApi.noteShare(activity,path,count);
        }
    }

    /**
     * All seven arguments are forwarded in the same order, and six of them are Strings, so a
     * swapped pair at the call site compiles without complaint.
     */
    public static void sinaShare(Activity activity, String path, String filePath, String dlink, String time, String fsid,
                                 String cloudDlink) {
        ShareCommonApi shareCommonApi = CommunicationHub.getInstance().getApiCreator().create(ShareCommonApi.class);
        if (shareCommonApi != null) {
            shareCommonApi.sinaShare(activity,path,filePath,dlink,time,fsid,cloudDlink);
        }
    }
}
