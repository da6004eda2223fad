/*
 * Lets other modules test whether an Activity is one of the open-flow screens, and obtain their
 * Intents, classes, a title bar and a choose-type value, without referencing those classes. Every
 * is* check is a bare instanceof, so subclasses count as matches and null yields false. The Intent
 * getters delegate to each activity's static getIntent and return the Intent unstarted for the
 * caller to launch. No state is kept between calls.
 */
package com.baidu.netdisk.component.filesystem.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.open.service.CallbackParams;
import com.baidu.netdisk.ui.open.CategoryActivity;
import com.baidu.netdisk.ui.open.INetdiskOpenTitleBar;
import com.baidu.netdisk.ui.open.NetdiskOpenActivity;
import com.baidu.netdisk.ui.open.NetdiskOpenTitleBar;
import com.baidu.netdisk.ui.open.OpenDirActivity;
import com.baidu.netdisk.ui.open.OpenFileDialog;
import com.baidu.netdisk.ui.open.SearchOpenActivity;
import com.baidu.netdisk.ui.open.UploadOpenActivity;

import java.util.ArrayList;

/**
 * 文件系统开启对外开api
 * 
 */
@Keep
@Provider("com.baidu.netdisk.component.filesystem.provider.FSOpenApi")
public class FSOpenApi {
    // ---CategoryActivity ---
    @CompApiMethod
    public boolean isCategoryActivity(Activity activity) {
        // instanceof is false for null, so isCategoryActivity(null) returns false without a
        // separate null check.
        if (activity instanceof CategoryActivity) {
            return true;
        }
        return false;
    }

    @CompApiMethod
    public Class<?> getCategoryActivity() {
        return CategoryActivity.class;
    }

    // ---NetdiskOpenActivity ---
    @CompApiMethod
    public boolean isNetdiskOpenActivity(Activity activity) {
        if (activity instanceof NetdiskOpenActivity) {
            return true;
        }
        return false;
    }

    @CompApiMethod
    public Intent getNetdiskOpenActivityIntent(Context context, ArrayList<Integer> chooseType, String returnUrl,
            CallbackParams callbackParams) {
        // Arguments go to NetdiskOpenActivity.getIntent in the same order. The chooseType list
        // reference is passed through, not copied here.
        return NetdiskOpenActivity.getIntent(context, chooseType, returnUrl, callbackParams);
    }

    /**
     * 创建NetdiskOpenTitleBar对象
     */
    @CompApiMethod
    public INetdiskOpenTitleBar createNetdiskOpenTitleBar(Activity activity) {
        // Each call builds a new title bar for the given activity.
        return new NetdiskOpenTitleBar(activity);
    }

    @CompApiMethod
    public int getNetdiskOpenFragment2ChooseTypeSingle() {
        // A plain literal, returning 1 on every call.
        return 1;
    }

    // ---SearchActivity ---
    @CompApiMethod
    public boolean isSearchOpenActivity(Activity activity) {
        // A subclass of SearchOpenActivity also returns true.
        if (activity instanceof SearchOpenActivity) {
            return true;
        }
        return false;
    }

    // ---UploadOpenActivity ---
    @CompApiMethod
    public boolean isUploadOpenActivity(Activity activity) {
        if (activity instanceof UploadOpenActivity) {
            return true;
        }
        return false;
    }

    /**
     * 创建上传界面的通过Intent,再通过startActivity进行启动
     */
    @CompApiMethod
    public Intent getUploadOpenActivityIntent(Context context, String returnUrl, CallbackParams callbackParams,
                                              ArrayList<String> filePaths, int from) {
        // filePaths and from are forwarded unchanged, and the Intent is not started here.
        return UploadOpenActivity.getIntent(context, returnUrl, callbackParams, filePaths, from);
    }

    // ---OpenDirActivity---
    @CompApiMethod
    public boolean isOpenDirActivity(Activity activity) {
        if (activity instanceof OpenDirActivity) {
            return true;
        }
        return false;
    }

    // ---OpenFileDialog
    @CompApiMethod
    public boolean isOpenFileDialog(Activity context) {
        // The parameter is named context but must be an Activity. A null argument gives false.
        if (context instanceof OpenFileDialog) {
            return true;
        }
        return false;
    }

}
