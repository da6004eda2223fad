/*
 * Declares two calls into a file-system provider: opening search from an Activity, and showing a
 * safe-box delete dialog that reports back through the caller's DialogCtrListener.
 */
package com.baidu.netdisk.share.component.caller;

import android.app.Activity;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.ui.manager.DialogCtrListener;

@Caller("com.baidu.netdisk.component.filesystem.provider.FSOpenActivityApi")
@Keep
public interface FSOpenActivityApi {
    @CompApiMethod
    void openSearchActivity(Activity activity);

    @CompApiMethod
    void showSafeBoxFileDeleteDialog(Activity activity, DialogCtrListener dialogCtrListener);
}
