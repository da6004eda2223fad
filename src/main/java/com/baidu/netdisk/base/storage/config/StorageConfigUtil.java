/*
 * Resolves the app's storage folders: the download directory chosen in settings, plus preview and
 * recommend folders that are created on demand. All paths are static strings computed once from
 * StorageUtils when the class loads. storeBooleanSetting separately writes one flag to ConfigStore
 * and commits it.
 */
package com.baidu.netdisk.base.storage.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.kernel.android.util.storage.StorageUtils;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;

import java.io.File;

public class StorageConfigUtil {

    public static String DEFAULT_FOLDER = StorageUtils.getSDPath() + "/BaiduNetdisk";

    //网盘缩略图下载的默认路径
    public static  String previewFolder = StorageUtils.getAppStoragePath() + "preview/BaiduNetdisk";

    //推荐到网盘，保存文件的存放路径
    private static String recommendFolder = StorageUtils.getAppStoragePath() + "recommend";

    public static void storeBooleanSetting(boolean value) {
        ConfigStore.getInstance().putBoolean(NetworkChecker.booleanSettingKey, value);
        ConfigStore.getInstance().commit();
    }


    /*
     * A custom value in the "Setting" preferences wins and is copied to the
     * global config; otherwise a custom value from the global config is used.
     */
    public static String getDefaultDirectory(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("Setting", Context.MODE_PRIVATE);
        // Both reads fall back to DEFAULT_FOLDER, so equality with it is treated as no custom
        // directory stored.
        String tmpResult = sp.getString("default_directory", DEFAULT_FOLDER);
        String tmpResult2 = ConfigPreferences.getInstance().getString("default_directory", DEFAULT_FOLDER);

        String result;
        // Example: Setting holds /sdcard/Movies and the global config holds the default, so
        // /sdcard/Movies is returned and written to the global config on every such call.
        if (!tmpResult.equals(DEFAULT_FOLDER)) {
            result = tmpResult;

            ConfigPreferences.getInstance().putString("default_directory", result);
            ConfigPreferences.getInstance().commit();
        } else if (!tmpResult2.equals(DEFAULT_FOLDER)) {
            result = tmpResult2;
        } else {
            result = DEFAULT_FOLDER;
        }
        return result;
    }

    /**
     * 获得缩略图下载路径的默认保存地址
     * @return preivewDirectory
     */
    public static  String getPreviewDefaultSaveDir() {
        File file = new File(previewFolder);
        // The path is returned whether or not mkdirs succeeds, so callers cannot assume the folder
        // exists.
        if (!file.exists()) {
            file.mkdirs();
        }
        return previewFolder;
    }

    /**
     * 获得推荐到网盘文件的默认保存地址
     * @return recommendDirectory
     */
    public static String getRecommendDir() {
        File file = new File(recommendFolder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return recommendFolder;
    }
}
