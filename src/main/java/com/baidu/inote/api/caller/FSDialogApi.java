/*
 * Declares delete-confirmation dialogs shown by a file-system provider. Each one reports the
 * user's choice back only through the DialogCtrListener.
 */
package com.baidu.inote.api.caller;

import android.app.Activity;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.ui.manager.DialogCtrListener;

@Caller("com.baidu.netdisk.component.filesystem.provider.FSDialogApi")
@Keep
public interface FSDialogApi {
    @CompApiMethod
    void showSysFileDeleteDialog(Activity activity, DialogCtrListener clickListener);

    @CompApiMethod
    void showDeleteShareToMeFilesDialog(Activity activity, DialogCtrListener clickListener);

    /**
     * hasInner is passed to the provider to adjust the dialog.
     */
    @CompApiMethod
    void showDeleteDialog(Activity activity, DialogCtrListener clickListener, boolean hasInner);

    @CompApiMethod
    void showSafeBoxFileDeleteDialog(Activity activity, DialogCtrListener clickListener);

    /**
     * The three booleans tell the provider whether the folder has a share id, has sub-files and is
     * in the safe box.
     */
    @CompApiMethod
    void showFolderDeleteDialog(Activity activity, DialogCtrListener clickListener, boolean hasShareid,
                                boolean hasSubFile, boolean inSafeBox);
}
