/*
 * Declares calls from another module that open the filesystem component's search activity and its
 * safe-box delete dialog, served by the provider named in @Caller.
 */
package com.baidu.netdisk.bdreader.main.caller;

import android.app.Activity;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.ui.manager.DialogCtrListener;

/**
 * 拉起FileSystem Activity的接口
 */
@Keep
@Caller("com.baidu.netdisk.component.filesystem.provider.FSOpenActivityApi")
public interface FSOpenActivityApi {

    @CompApiMethod
    void openSearchActivity(Activity activity);

    @CompApiMethod
    void showSafeBoxFileDeleteDialog(Activity activity, DialogCtrListener listener);
}
