/*
 * Dialog calls of the file-system component. Each takes the host Activity and a DialogCtrListener
 * and returns void, so the caller gets no result from the call itself.
 */
package com.baidu.netdisk.main.caller;

import android.app.Activity;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.ui.manager.DialogCtrListener;

/**
 * Provider named by a plain class-name string, not checked by the compiler.
 */
@Caller(value = "com.baidu.netdisk.component.filesystem.provider.FSDialogApi")
@Keep
public interface FSDialogApi {

    @CompApiMethod
    public void showSysFileDeleteDialog(Activity activity, DialogCtrListener dialogCtrListener);

    @CompApiMethod
    public void showSafeBoxFileDeleteDialog(Activity activity, DialogCtrListener dialogCtrListener);

    @CompApiMethod
    public void showDeleteDialog(Activity activity, DialogCtrListener dialogCtrListener,boolean isCopyFromSysFile);

    @CompApiMethod
    public void showDeleteShareToMeFilesDialog(Activity activity, DialogCtrListener dialogCtrListener);

    /**
     * Takes three boolean flags after the listener; because they share a type, passing them in the
     * wrong order still compiles.
     */
    @CompApiMethod
    public void showFolderDeleteDialog(Activity activity, DialogCtrListener dialogCtrListener, boolean hasOthersQuoteShareDir,
                                        boolean isSelectedFolder, boolean isManyFilesDelete);

}
