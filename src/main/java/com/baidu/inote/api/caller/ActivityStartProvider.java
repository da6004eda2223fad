package com.baidu.inote.api.caller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

/**
 * activity 跳转的provider接口
 */
@Caller("com.baidu.netdisk.main.provider.ActivityStartProvider")
@Keep
public interface ActivityStartProvider {

    /**
     * 显示下载确认对话框
     * @param activity
     * @param url
     */
    @CompApiMethod
    void openDownLoadDialog(Activity activity, String url);

    /**
     * 打开权限提示对话框Activity
     *
     * @param activity    需要获取权限的Activity实例
     * @param permissions 需要获取的权限
     * @param requestCode 请求码
     */
    @CompApiMethod
    void openPermissionDialogActivity(Activity activity, String[] permissions, int requestCode);

    /**
     * 打开app内部的activity跳转
     *
     * @param context     用来显示activity的Context对象
     * @param intent    传递给下一个Activity的参数
     */
    @CompApiMethod
    void openInnerActivity(Context context, Intent intent);

    /**
     * 打开选择分享列表
     * @param context     用来显示activity的Activity对象
     * @param bundle
     * @param wrap
     */
    @CompApiMethod
    void openPickShareListActivity(Activity context,Bundle bundle,int wrap);

    /**
     * 打开应用商店的下载页面
     * @param context
     * @param dentry
     * @param cmd
     * @param size
     * @param url
     * @param fid
     */
    @CompApiMethod
    void openPmallDownloadActivity(Context context, String dentry, String cmd, long size,String url, String fid);
}
