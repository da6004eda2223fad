/*
 * Two calls that each take an Activity and return nothing; the provider class is named in @Caller.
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
@Caller(value = "com.baidu.netdisk.component.filesystem.provider.FSOpenActivityApi")
@Keep
public interface FSOpenActivityApi {

    /////////////////////////Activity/////////////////////////////////////////////////////////

    /**
     * @see SearchActivity
     */
    @CompApiMethod
    public void openSearchActivity(Activity activity);

    @CompApiMethod
    public void showSafeBoxFileDeleteDialog(Activity activity, DialogCtrListener dialogCtrListener);
}
