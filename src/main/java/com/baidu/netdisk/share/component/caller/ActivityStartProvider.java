/*
 * Declares cross-component calls that open screens and dialogs from the share module. Each method
 * is marked @CompApiMethod, @Caller holds the provider class name, and @Keep keeps the interface
 * from being stripped or renamed when code is shrunk. Callers pass only a Context or Activity plus
 * plain values, never the target activity classes.
 */
package com.baidu.netdisk.share.component.caller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

@Caller("com.baidu.netdisk.main.provider.ActivityStartProvider")
@Keep
public interface ActivityStartProvider {
    @CompApiMethod
    void openInnerActivity(Context context, Intent intent);

    @CompApiMethod
    void openPermissionDialogActivity(Activity activity,String[] permissions,int requestCode);

    @CompApiMethod
    void openPmallDownloadActivity(Context context, String pmallUrl, String filePath, long fileSize, String downloadUrl, String extra);

    @CompApiMethod
    void openPickShareListActivity(Activity activity, Bundle bundle, int requestCode);


    @CompApiMethod
    void openDownLoadDialog(Activity activity, String title);
}
