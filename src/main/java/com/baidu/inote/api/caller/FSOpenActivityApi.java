/*
 * Declares two screen-level calls into a file-system provider, a safe-box delete dialog and the
 * search activity. Both act on the Activity passed in.
 */
package com.baidu.inote.api.caller;

import android.app.Activity;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.ui.manager.DialogCtrListener;

@Caller("com.baidu.netdisk.component.filesystem.provider.FSOpenActivityApi")
@Keep
public interface FSOpenActivityApi {

    /**
     * Has the same signature as the safe-box dialog in FSDialogApi but goes through this
     * interface's provider.
     */
    @CompApiMethod
    void showSafeBoxFileDeleteDialog(Activity activity, DialogCtrListener clickListener);

    @CompApiMethod
    void openSearchActivity(Activity activity);
}
