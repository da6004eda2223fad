/*
 * Opens the search screen from an Activity and exposes the safe-box delete confirmation. TAG
 * labels the debug log written when no Activity is supplied.
 */
package com.baidu.netdisk.component.filesystem.provider;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Keep;

import com.baidu.netdisk.DeleteDialogHelper;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.ui.cloudfile.SearchActivity;
import com.baidu.netdisk.ui.manager.DialogCtrListener;

/**
 * 文件系统开启对外开api
 * 
 */
@Keep
@Provider("com.baidu.netdisk.component.filesystem.provider.FSOpenActivityApi")
public class FSOpenActivityApi {
    private static final String TAG = "FSOpenActivityApi";

    @CompApiMethod
    public void showSafeBoxFileDeleteDialog(Activity activity, DialogCtrListener dialogCtrListener) {
        // Identical to FSDialogApi.showSafeBoxFileDeleteDialog; both call the same helper method.
        DeleteDialogHelper.showSafeBoxFileDeleteDialog(activity, dialogCtrListener);
    }

    /**
     * 直接打开搜索页面
     * 
     * @param activity
     */
    @CompApiMethod
    public void openSearchActivity(Activity activity) {
        // A null activity is logged and ignored rather than thrown on. Otherwise an explicit
        // Intent for SearchActivity is started without expecting a result.
        if (activity != null) {
            activity.startActivity(new Intent(activity, SearchActivity.class));
        } else {
            Logger2.d(TAG, "Activity is null");
        }
    }

}
