/*
 * Declares the calls this component makes to open activities and dialogs through the provider
 * class named in @Caller. The interface has no bodies or state, each method is marked
 * @CompApiMethod, and @Keep stops code shrinking from removing or renaming the type.
 */
package com.baidu.netdisk.component.filesystem.caller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

/**
 * 启动Activity相关
 */
@Caller("com.baidu.netdisk.main.provider.ActivityStartProvider")
@Keep
public interface ActivityStartProvider {

    /**
     * Takes a ready-built Intent, so the caller sets its target and extras before the call.
     */
    @CompApiMethod
    void openInnerActivity(Context context ,Intent intent);

    /**
     * The download's size is passed as a long, and its id and md5 as separate strings rather than
     * one object.
     */
    @CompApiMethod
    void openPmallDownloadActivity(Context context , String url,String name,long size,String id,String md5);

    @CompApiMethod
    void openDownLoadDialog(Activity activity ,String key);

    /**
     * 调起素材分享界面
     *
     * @param activity 调用这个方法所在的Activity
     * @param bundle   展示素材分享所需要的参数
     */
    @CompApiMethod
    void openPickShareListActivity(Activity activity, Bundle bundle, int requestCode);

    @CompApiMethod
    void openPermissionDialogActivity(Activity activity, String[] permissions, int requestCode);

}
