/*
 * Static entry points for the delete confirmation dialogs. Each method passes its arguments
 * unchanged to the NetdiskFilePresenter method of the same name, so the dialog's content and the
 * calls made on the listener are decided there, and callers get the same dialogs as the file list.
 */
package com.baidu.netdisk;

import android.app.Activity;

import com.baidu.netdisk.ui.cloudfile.presenter.NetdiskFilePresenter;
import com.baidu.netdisk.ui.manager.DialogCtrListener;

/**
 * The delete confirmations of the file system component's providers (FSDialogApi,
 * FSOpenActivityApi): the same dialogs the file list shows, built by NetdiskFilePresenter.
 */
public final class DeleteDialogHelper {

    /**
     * Private because the class only holds static methods and is never instantiated.
     */
    private DeleteDialogHelper() {
    }

    public static void showSafeBoxFileDeleteDialog(Activity activity, DialogCtrListener listener) {
        NetdiskFilePresenter.showSafeBoxFileDeleteDialog(activity, listener);
    }

    public static void showSysFileDeleteDialog(Activity activity, DialogCtrListener listener) {
        NetdiskFilePresenter.showSysFileDeleteDialog(activity, listener);
    }

    public static void showDeleteShareToMeFilesDialog(Activity activity, DialogCtrListener listener) {
        NetdiskFilePresenter.showDeleteShareToMeFilesDialog(activity, listener);
    }

    public static void showDeleteDialog(Activity activity, DialogCtrListener listener, boolean showRecycle) {
        NetdiskFilePresenter.showDeleteDialog(activity, listener, showRecycle);
    }

    /**
     * The three flags go through in the same order, so callers must keep showRecycle, hasAlbum and
     * deleteFile in that order.
     */
    public static void showFolderDeleteDialog(Activity activity, DialogCtrListener listener, boolean showRecycle,
                                              boolean hasAlbum, boolean deleteFile) {
        NetdiskFilePresenter.showFolderDeleteDialog(activity, listener, showRecycle, hasAlbum, deleteFile);
    }
}
