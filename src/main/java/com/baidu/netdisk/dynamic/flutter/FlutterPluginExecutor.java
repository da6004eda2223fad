/*
 * Installs a Flutter plugin by keeping a versioned copy of the file under the app's files
 * directory and overwriting libapp.so in the app's native library directory. Whether a plugin
 * counts as installed depends only on the versioned copy existing, so isInstalled and isMissing
 * both follow getInstallPath. Execution is not supported: execute does nothing and returns true.
 * Requirement checks reject only blocked channels.
 */
package com.baidu.netdisk.dynamic.flutter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.dynamic.base.PluginExecutor;
import com.baidu.netdisk.dynamic.base.model.DynamicPlugin;
import com.baidu.netdisk.kernel.android.util.FileUtils;
import com.baidu.netdisk.kernel.architecture.AppConstants;

import java.io.File;

/**
 * Flutter 执行器.
 */
public class FlutterPluginExecutor implements PluginExecutor.SubExecutor {

    @Override
    public boolean install(DynamicPlugin plugin, String sourceFile) {
        String destFile = getInstallPath(plugin);
        // install reports only the result of the later copy into the native library directory.
        FileUtils.FileNameUtils.copyFile(sourceFile, destFile);
        // Flutter 拷贝到系统目录
        ApplicationInfo applicationInfo = BaseApplication.getContext().getApplicationContext().getApplicationInfo();
        String toPath = applicationInfo.nativeLibraryDir + File.separator + "libapp.so";
        File libFile = new File(toPath);
        // An existing libapp.so is deleted before the copy, so the new file takes its place.
        if (libFile.exists()) {
            libFile.delete();
        }
        return FileUtils.FileNameUtils.copyFile(sourceFile, toPath);
    }

    @Override
    public boolean isInstallable(DynamicPlugin plugin) {
        return true;
    }

    @Override
    public boolean shouldAutoInstall(DynamicPlugin plugin) {
        // A null plugin or extInfo means no automatic install.
        return plugin != null && plugin.extInfo != null && plugin.extInfo.autoInstall;
    }

    @Override
    public int checkRequirements(DynamicPlugin plugin) {
        // 0 means the plugin passes. Any plugin whose extInfo lists the current channelId gets
        // 1208.
        if (plugin != null && plugin.extInfo != null && plugin.extInfo.disableChannels != null
                && plugin.extInfo.disableChannels.contains(AppConstants.channelId)) {
            // 渠道不允许安装, 此插件尚不支持安装
            return 1208;
        }

        return 0;
    }

    @Override
    public boolean isDeprecated(DynamicPlugin plugin) {
        return false;
    }

    @Override
    public boolean isMissing(DynamicPlugin plugin) {
        return !isInstalled(plugin);
    }

    @Override
    public boolean isInstalled(DynamicPlugin plugin) {
        File file = new File(getInstallPath(plugin));
        return file.exists();
    }

    @Override
    public String getInstallPath(DynamicPlugin plugin) {
        // plugin.version is read without a null check, so plugin must not be null here. For
        // example, version 7 gives a file named 7_libapp.so.
        String filesDir = BaseApplication.getContext().getApplicationContext().getFilesDir().getAbsolutePath();
        // 路径如 filesDir/flutter_libapp/<version>_libapp.so
        String flutterLib = filesDir + File.separator + "flutter_libapp" + File.separator + plugin.version + "_libapp.so";

        return flutterLib;
    }

    @Override
    public boolean needsMd5Check() {
        return true;
    }

    @Override
    public boolean supportsExecute() {
        return false;
    }

    @Override
    public boolean execute(Activity activity, Intent params, DynamicPlugin plugin, boolean finishActivity){
        return true;
    }

    @Override
    public int checkExecuteError(DynamicPlugin plugin) {
        return 0;
    }

}
