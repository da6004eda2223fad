package com.baidu.netdisk.ui.versionupdate;

import android.app.Activity;
import android.content.Context;

import com.baidu.netdisk.versionupdate.io.model.Version;

/**
 * The app's update check, as the other modules reach it: asks the server for a newer version, and
 * offers a found one to the user.
 */
public interface IUpdateHelper {

    void checkUpdate(ICheckUpdateResult result, Context context);

    void cancelCheckUpdate(ICheckUpdateResult result);

    void showUpdateDialog(Activity activity, Version version);
}
