/*
 * Installs a zip plugin by copying it to a versioned path under the app's files directory and
 * extracting it beside the copy. The copied zip also serves as the installed marker: isInstalled
 * and isMissing look only at whether it exists, and execution is not supported.
 */
package com.baidu.netdisk.dynamic.pornterror;

import android.app.Activity;
import android.content.Intent;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.dynamic.base.PluginExecutor;
import com.baidu.netdisk.dynamic.base.model.DynamicPlugin;
import com.baidu.netdisk.kernel.android.util.FileUtils;
import com.baidu.netdisk.kernel.architecture.AppConstants;
import com.baidu.netdisk.kernel.util.ZipUtils;

import java.io.File;
import java.io.IOException;

public class PornTerrorExecutor implements PluginExecutor.SubExecutor {

    @Override
    public boolean install(DynamicPlugin plugin, String tmpFilePath) {
        // If extraction throws, the copied zip is deleted so that isInstalled reports false and a
        // later attempt starts over; installChecked then reports 1204.
        String copyPath = getInstallPath(plugin);
        boolean result = FileUtils.copyFile(tmpFilePath, copyPath);
        if (result) {
            try {
                // Entries go into the zip's parent folder, porn_terror_identification, which all
                // versions share.
                ZipUtils.unzip(new File(copyPath), new File(copyPath)
                        .getParent(), null);
            } catch (IOException e) {
                e.printStackTrace();
                new File(copyPath).delete();
                result = false;
            }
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
        if (plugin != null && plugin.extInfo != null && plugin.extInfo.restrictions != null
                && plugin.extInfo.restrictions.contains(AppConstants.RESTRICTION_KEY)) {
            return 1208;
        }
        return 0;
    }

    @Override
    public boolean isMissing(DynamicPlugin plugin) {
        // As the negation of isInstalled, this makes installChecked treat an existing zip as done
        // and an absent one as needing install.
        return !isInstalled(plugin);
    }

    @Override
    public boolean isInstalled(DynamicPlugin plugin) {
        return new File(getInstallPath(plugin)).exists();
    }

    /**
     * get the file's copied local path
     *
     * @param plugin
     * @return
     */
    @Override
    public String getInstallPath(DynamicPlugin plugin) {
        // Example: version 5 gives <files
        // dir>/porn_terror_identification/5_porn_terror_identification.zip.
        return BaseApplication.getContext().getApplicationContext().getFilesDir().getAbsolutePath() +
                File.separator + "porn_terror_identification" +
                File.separator + plugin.version + "_porn_terror_identification.zip";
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
