/*
 * Installs a native library plugin by copying it to a versioned path in the app's files directory,
 * then passing that path and the expected MD5 to the P2P singleton. Installed state is the
 * existence of the copied file, and execution is not supported.
 */
package com.baidu.netdisk.dynamic.p2psdk;

import android.app.Activity;
import android.content.Intent;

import com.baidu.library.P2P;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.dynamic.base.PluginExecutor;
import com.baidu.netdisk.dynamic.base.model.DynamicPlugin;
import com.baidu.netdisk.kernel.android.util.FileUtils;
import com.baidu.netdisk.kernel.architecture.AppConstants;

import java.io.File;

public class P2PSoExecutor implements PluginExecutor.SubExecutor {

    @Override
    public boolean install(DynamicPlugin plugin, String tmpFilePath) {
        String copyPath = getInstallPath(plugin);
        boolean result = FileUtils.copyFile(tmpFilePath, copyPath);
        // The P2P library is told about the new path only after the copy succeeds.
        if (result) {
            // update so path
            P2P.getInstance().setAppDownloadedSoPath(copyPath, plugin.fileMd5);
        }
        return result;
    }

    @Override
    public boolean shouldAutoInstall(DynamicPlugin plugin) {
        return plugin != null && plugin.extInfo != null && plugin
                .extInfo.autoInstall;
    }

    @Override
    public int checkRequirements(DynamicPlugin plugin) {
        // Returns 1208, which blocks the install, when extInfo.restrictions contains
        // AppConstants.RESTRICTION_KEY; a null anywhere along the chain gives 0.
        if (plugin != null && plugin.extInfo != null && plugin.extInfo.restrictions != null && plugin.extInfo.restrictions.contains
                (AppConstants.RESTRICTION_KEY)) {
            return 1208;
        }
        return 0;
    }

    @Override
    public boolean isMissing(DynamicPlugin plugin) {
        // As the negation of isInstalled, this makes installChecked treat an existing file as done
        // and an absent one as needing install.
        return !isInstalled(plugin);
    }

    @Override
    public boolean isInstalled(DynamicPlugin plugin) {
        return new File(getInstallPath(plugin)).exists();
    }

    @Override
    public String getInstallPath(DynamicPlugin plugin) {
        // Example: version 3 gives <files dir>/p2psdk_so/p2psdk_3.so.
        return BaseApplication.getContext().getApplicationContext().getFilesDir().getAbsolutePath() +
                File.separator + "p2psdk_so" +
                File.separator + "p2psdk_" + plugin.version + ".so";
    }

    @Override
    public boolean needsMd5Check() {
        return true;
    }

    @Override
    public boolean supportsExecute() {
        // With false here, executePlugin reports 1303 and never calls execute.
        return false;
    }

    @Override
    public boolean execute(Activity activity, Intent intent, DynamicPlugin plugin, boolean
            inTaskCenter) {
        return true;
    }

    @Override
    public boolean isInstallable(DynamicPlugin plugin) {
        return true;
    }

    @Override
    public boolean isDeprecated(DynamicPlugin plugin) {
        return false;
    }

    @Override
    public int checkExecuteError(DynamicPlugin plugin) {
        return 0;
    }
}
