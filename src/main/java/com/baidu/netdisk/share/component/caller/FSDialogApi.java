/*
 * Shows delete-confirmation dialogs from the file-system component on a given Activity, each
 * method taking a DialogCtrListener. Callers compute any flags themselves and pass them in as
 * booleans.
 */
package com.baidu.netdisk.share.component.caller;

import android.app.Activity;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.ui.manager.DialogCtrListener;

@Caller("com.baidu.netdisk.component.filesystem.provider.FSDialogApi")
@Keep
public interface FSDialogApi {
    @CompApiMethod
    void showDeleteDialog(Activity activity,DialogCtrListener dialogCtrListener,boolean two);
    @CompApiMethod
    void showDeleteShareToMeFilesDialog(Activity activity,DialogCtrListener dialogCtrListener);
    /**
     * The platform version check arrives as the boolean sysVersionLowerThan21, so the caller
     * decides it, along with the other two flags.
     */
    @CompApiMethod
    void showFolderDeleteDialog(Activity activity, DialogCtrListener dialogCtrListener, boolean sysVersionLowerThan21, boolean isOpenDelName, boolean isShareToMe);
    @CompApiMethod
    void showSafeBoxFileDeleteDialog(Activity activity, DialogCtrListener listener);
    @CompApiMethod
    void showSysFileDeleteDialog(Activity activity, DialogCtrListener listener);
}
