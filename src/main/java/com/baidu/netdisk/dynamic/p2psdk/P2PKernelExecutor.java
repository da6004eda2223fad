/*
 * Installs a native library plugin by copying the downloaded file to a versioned path in the app's
 * files directory and saving that path in ConfigStore under key_p2p_service_file_path. Installed
 * state is just the existence of that file, and execution is not supported.
 */
package com.baidu.netdisk.dynamic.p2psdk;

import android.app.Activity;
import android.content.Intent;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.dynamic.base.PluginExecutor;
import com.baidu.netdisk.dynamic.base.model.DynamicPlugin;
import com.baidu.netdisk.kernel.android.util.FileUtils;
import com.baidu.netdisk.kernel.architecture.AppConstants;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;

import java.io.File;

/**
 * so运行库
 * 该SubExecutor完成功能：
 * 1.将特定版本库拷贝到本地文件夹
 * 2.将拷贝后的路径记录到配置中
 */
public class P2PKernelExecutor implements PluginExecutor.SubExecutor {

    @Override
    public boolean install(DynamicPlugin plugin, String tmpFilePath) {
        // The config key is written and committed asynchronously only after a successful copy, so
        // a failed copy leaves any earlier stored path in place.
        String copyPath = getInstallPath(plugin);
        boolean result = FileUtils.copyFile(tmpFilePath, copyPath);
        if (result) {
            ConfigStore.getInstance().putString("key_p2p_service_file_path", copyPath);
            ConfigStore.getInstance().asyncCommit();
        }
        Logger2.d("P2PSDKKernelExecutor","copyPath :"+copyPath+" result :"+result);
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
        // Example: version 2 gives <files dir>/p2psdk/jni-kservice_2.so.
        return BaseApplication.getContext().getApplicationContext().getFilesDir().getAbsolutePath() +
                File.separator + "p2psdk" +
                File.separator + "jni-kservice_" + plugin.version + ".so";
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
