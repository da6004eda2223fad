package com.baidu.netdisk.service;

import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.util.AppInstallHelper;

import java.io.File;

/**
 * After a failed install of the video player plugin: a half-installed plugin (no player
 * libraries) is removed, so the next install starts clean, and the plugin state is read again.
 */
class RetryInstallVideoPluginJob extends BaseReportJob {

    private static final String TAG = "RetryInstallVideoPluginJob";

    private final Context context;

    RetryInstallVideoPluginJob(Context context, Intent intent) {
        super(TAG);
        this.context = context;
    }

    @Override
    protected void performExecute() {
        AppInstallHelper helper = AppInstallHelper.getInstance();
        if (!helper.isInstalled(context)) {
            File pluginDir = new File(helper.getPlaySdkSoPath(context)).getParentFile();
            delete(pluginDir);
        }
        helper.init();
    }

    private static void delete(File file) {
        if (file == null) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
