/*
 * Declares the calls this module makes to open screens and dialogs that another component owns.
 * Each is a void method marked @CompApiMethod, and the @Caller string names the provider class by
 * its full name, so no compile-time link to that class is needed. @Keep tells code shrinking to
 * leave the interface and its names in place.
 */
package com.baidu.netdisk.bdreader.main.caller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

@Keep
@Caller("com.baidu.netdisk.main.provider.ActivityStartProvider")
public interface ActivityStartProvider {

    @CompApiMethod
    void openPmallDownloadActivity(Context context, String downloadUrl,
                                   String title, long size, String startPage, String extra);

    @CompApiMethod
    void openDownLoadDialog(Activity activity, String path);

    @CompApiMethod
    void openInnerActivity(Context context, Intent intent);

    /**
     * needPermissions holds the permissions to request, and requestCode goes with them to the
     * dialog activity.
     */
    @CompApiMethod
    void openPermissionDialogActivity(Activity activity, String[] needPermissions, int requestCode);

    @CompApiMethod
    void openPickShareListActivity(Activity activity, Bundle bundle, int requestCode);
}
