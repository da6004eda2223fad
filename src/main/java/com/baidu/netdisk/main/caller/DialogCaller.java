/*
 * Forwards each delete-confirmation dialog request to the FSDialogApi obtained from the
 * CommunicationHub singleton's API factory. The Activity, the DialogCtrListener and any flags are
 * passed through unchanged. Every method looks the API up again on each call and keeps no state.
 * When the factory yields null, the request is dropped: no dialog is shown and this code never
 * invokes the listener.
 */
package com.baidu.netdisk.main.caller;

import android.app.Activity;

import com.baidu.netdisk.component.core.communication.CommunicationHub;
import com.baidu.netdisk.ui.manager.DialogCtrListener;

/**
 * 需要调用FileManager里的Dialog,均在此文件中表出。
 */

public final class DialogCaller {

    /**
     * 弹出删除保险箱文件Dialog
     */
    public static void showSafeBoxFileDeleteDialog(Activity activity, DialogCtrListener listener) {
        FSDialogApi api = CommunicationHub.getInstance().getApiFactory().create(FSDialogApi.class);
        if (null != api) {
            api.showSafeBoxFileDeleteDialog(activity, listener);
        }
    }
    
    /**
     * Same lookup-and-forward as the safe box variant. With no FSDialogApi nothing is shown, so
     * the listener passed here is never called in that case.
     */
    public static void showSysFileDeleteDialog(Activity activity, DialogCtrListener listener) {
        FSDialogApi api = CommunicationHub.getInstance().getApiFactory().create(FSDialogApi.class);
        if (null != api) {
            api.showSysFileDeleteDialog(activity, listener);
        }
    }
    
    /**
     * 删除文件或文件夹
     */
    public static void showDeleteShareToMeFilesDialog(Activity activity, DialogCtrListener listener) {
        FSDialogApi api = CommunicationHub.getInstance().getApiFactory().create(FSDialogApi.class);
        if (null != api) {
            api.showDeleteShareToMeFilesDialog(activity, listener);
        }
    }
    
    /**
     * 删除文件对话框
     * 
     * @param isMultiOption 是否是多选状态的删除
     */
    public static void showDeleteDialog(Activity activity, DialogCtrListener listener, boolean isMultiOption) {
        FSDialogApi api = CommunicationHub.getInstance().getApiFactory().create(FSDialogApi.class);
        if (null != api) {
            api.showDeleteDialog(activity, listener, isMultiOption);
        }
    }
    
    /**
     * 删除文件夹对话框
     */
    public static void showFolderDeleteDialog(Activity activity, DialogCtrListener dialogCtrListener, boolean isSingleFile,
            boolean isRecycleBinClearAll, boolean isMultiOption) {
        // The three booleans are forwarded by position. Swapping isSingleFile,
        // isRecycleBinClearAll or isMultiOption at a call site still compiles but hands the API
        // different flags.
        FSDialogApi api = CommunicationHub.getInstance().getApiFactory().create(FSDialogApi.class);
        if (null != api) {
            api.showFolderDeleteDialog(activity, dialogCtrListener, isSingleFile, isRecycleBinClearAll, isMultiOption);
        }
    }
}
