/*
 * Forwards delete-confirmation requests to the static methods of DeleteDialogHelper, one method
 * per dialog kind. Every method returns void and passes its Activity and DialogCtrListener through
 * unchanged, so any outcome of the dialog can only reach the caller through that listener. No
 * state is kept, and no input is checked here.
 */
package com.baidu.netdisk.component.filesystem.provider;

import android.app.Activity;
import android.support.annotation.Keep;

import com.baidu.netdisk.DeleteDialogHelper;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.ui.manager.DialogCtrListener;

/**
 * 文件系统对话框api
 * 
 */
@Keep
@Provider("com.baidu.netdisk.component.filesystem.provider.FSDialogApi")
public class FSDialogApi {
    @CompApiMethod
    public void showSafeBoxFileDeleteDialog(Activity activity, DialogCtrListener dialogCtrListener) {
        // This is the same helper call as FSOpenActivityApi.showSafeBoxFileDeleteDialog, so both
        // entry points show the identical dialog.
        DeleteDialogHelper.showSafeBoxFileDeleteDialog(activity, dialogCtrListener);
    }

    /**
     * 系统文件删除确认框
     * 
     * @param activity
     * @param dialogCtrListener
     */
    @CompApiMethod
    public void showSysFileDeleteDialog(Activity activity, DialogCtrListener dialogCtrListener) {
        DeleteDialogHelper.showSysFileDeleteDialog(activity, dialogCtrListener);
    }

    /**
     * 删除共享给我的文件确认框
     * 
     * @param activity
     * @param dialogCtrListener
     */
    @CompApiMethod
    public void showDeleteShareToMeFilesDialog(Activity activity, DialogCtrListener dialogCtrListener) {
        DeleteDialogHelper.showDeleteShareToMeFilesDialog(activity, dialogCtrListener);
    }

    /**
     * 文件删除对话框
     * 
     * @param activity
     * @param dialogCtrListener
     * @param showRecycle
     */
    @CompApiMethod
    public void showDeleteDialog(Activity activity, DialogCtrListener dialogCtrListener, boolean showRecycle) {
        // showRecycle is forwarded untouched; choosing the dialog text from it is done by the
        // helper.
        DeleteDialogHelper.showDeleteDialog(activity, dialogCtrListener, showRecycle);
    }

    /**
     * 文件夹删除对话框
     * 
     * @param activity
     * @param dialogCtrListener
     * @param showRecycle
     * @param hasAlbum
     * @param deleteFile
     */
    @CompApiMethod
    public void showFolderDeleteDialog(Activity activity, DialogCtrListener dialogCtrListener, boolean showRecycle,
            boolean hasAlbum, boolean deleteFile) {
        // All three flags are boolean, so swapping them at a call site still compiles. Their order
        // must match showRecycle, hasAlbum, deleteFile.
        DeleteDialogHelper.showFolderDeleteDialog(activity, dialogCtrListener, showRecycle, hasAlbum, deleteFile);
    }
}
