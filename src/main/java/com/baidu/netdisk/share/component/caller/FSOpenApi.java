package com.baidu.netdisk.share.component.caller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.open.service.CallbackParams;
import com.baidu.netdisk.ui.open.INetdiskOpenTitleBar;

import java.util.ArrayList;

@Caller("com.baidu.netdisk.component.filesystem.provider.FSOpenApi")
@Keep
public interface FSOpenApi {

    /**
     * Returns the class so callers can start it without a compile-time reference.
     */
    @CompApiMethod
    Class<?> getCategoryActivity();

    /**
     * These isXxxActivity checks let callers test an Activity's type without importing that class.
     */
    @CompApiMethod
    boolean isCategoryActivity(Activity activity);

    /**
     * 开放接口，单选的选择类型
     * @return 单选类型值
     */
    @CompApiMethod
    int getNetdiskOpenFragment2ChooseTypeSingle();

    /**
     * 判断是否为打开文件的对话框页面
     */
    @CompApiMethod
    boolean isOpenFileDialog(Activity activity);

    /**
     * Same style of type check as isCategoryActivity.
     */
    @CompApiMethod
    boolean isSearchOpenActivity(Activity activity);

    @CompApiMethod
    boolean isOpenDirActivity(Activity activity);

    /**
     * 获取开放接口面板要传递的INTENT
     * @param context context
     * @param filterTypes filter types
     * @param appId appId
     * @param params params
     * @return 带OPEN打开接口的INTENT
     */
    @CompApiMethod
    Intent getNetdiskOpenActivityIntent(Context context, ArrayList<Integer> filterTypes, String appId, CallbackParams params);
    /**
     * 获取接口面板title bar
     * @param activity 目标Activity
     * @return 面板title bar Object
     */
    @CompApiMethod
    INetdiskOpenTitleBar createNetdiskOpenTitleBar(Activity activity);

    /**
     * Same style of type check, for the open panel activity.
     */
    @CompApiMethod
    boolean isNetdiskOpenActivity(Activity activity);

    /**
     * 获取要启动面板的INTENT
     * @param context context
     * @param appId appId
     * @param params params
     * @param files files
     * @param type type
     * @return 启动面板的INTENT
     */
    @CompApiMethod
    Intent getUploadOpenActivityIntent(Context context, String appId, CallbackParams params, ArrayList<String> files, int type);

    /**
     * Same style of type check, for the upload panel started through getUploadOpenActivityIntent.
     */
    @CompApiMethod
    boolean isUploadOpenActivity(Activity activity);

}
