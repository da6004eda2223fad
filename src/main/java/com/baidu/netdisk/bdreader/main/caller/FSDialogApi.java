/*
 * Shows the filesystem component's delete confirmation dialogs. Each call takes the activity to
 * show on and a DialogCtrListener. Where flags are present, they state whether the selection holds
 * public folders, share folders or share files.
 */
package com.baidu.netdisk.bdreader.main.caller;

import android.app.Activity;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.ui.manager.DialogCtrListener;

@Keep
@Caller("com.baidu.netdisk.component.filesystem.provider.FSDialogApi")
public interface FSDialogApi {

    @CompApiMethod
    void showDeleteDialog(Activity activityInstance, DialogCtrListener listener, boolean containShareFolder);

    @CompApiMethod
    void showFolderDeleteDialog(Activity activityInstance, DialogCtrListener listener, boolean containPublicFolder, boolean containShareFolder, boolean containShareFile);

    @CompApiMethod
    void showDeleteShareToMeFilesDialog(Activity activityInstance, DialogCtrListener listener);

    @CompApiMethod
    void showSysFileDeleteDialog(Activity activityInstance, DialogCtrListener listener);

    @CompApiMethod
    void showSafeBoxFileDeleteDialog(Activity activity, DialogCtrListener listener);
}
