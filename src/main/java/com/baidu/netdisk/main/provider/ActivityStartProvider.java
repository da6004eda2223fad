package com.baidu.netdisk.main.provider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.ui.cloudp2p.PickShareListActivity;
import com.baidu.netdisk.ui.open.OpenFileDialog;
import com.baidu.netdisk.ui.permission.view.PermissionDialogActivity;

/**
 * 组件打开主工程页面：分享给好友时选择会话、申请权限、下载网盘文件后打开（书架上未下载的书）
 */
@Keep
@Provider(value = "com.baidu.netdisk.main.provider.ActivityStartProvider")
public class ActivityStartProvider {

    @CompApiMethod
    public void openPermissionDialogActivity(Activity activity, String[] permissions, int callerStatus) {
        // 结果按 PermissionDialogActivity.REQUEST_CODE 回到调用页
        PermissionDialogActivity.startPermissionDialogActivity(activity, permissions, callerStatus);
    }

    @CompApiMethod
    public void openPickShareListActivity(Activity activity, Bundle bundle, int requestCode) {
        PickShareListActivity.startPickShareListActivity(activity, bundle, requestCode);
    }

    @CompApiMethod
    public void openDownLoadDialog(Activity activity, String path) {
        // 与打开网盘文件同一个下载框：下到预览目录后打开
        activity.startActivity(new Intent(activity, OpenFileDialog.class)
                .putExtra(OpenFileDialog.EXTRA_KEY_REMOTE_PATH, path));
    }
}
