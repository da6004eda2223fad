/*
 * Static helpers for the video plugin: a fixed plugin status, a check that a path names an
 * existing regular file, and a check that a non-empty path lies on primary or secondary storage.
 */
package com.baidu.netdisk.ui.preview.video.helper;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.android.util.storage.StorageHelper;
import com.baidu.netdisk.preview.video.VideoPlayerConstants;

import java.io.File;

public class VideoPluginUtils {
    /**
     * 获取插件状态
     *
     */
    public static VideoPlayerConstants.VideoPluginStatus getPluginStatus(Context context) {
        // Always reports INSTALLED; the context is not read.
        return VideoPlayerConstants.VideoPluginStatus.INSTALLED;
    }

    /**
     * 判断路径是否为已存在的文件
     *
     */
    public static boolean fileExists(String downloadPath) {
        if (downloadPath !=null){
            File file = new File(downloadPath);
            // A directory at the path counts as not existing, and a null path returns false.
            if (file.exists() && !file.isDirectory()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPluginAvailable(Context context, String pluginPath) {
        // Only the location is checked here; the file does not need to exist.
        return !TextUtils.isEmpty(pluginPath) &&
                (StorageHelper.getInstance(context).isOnPrimaryStorage(pluginPath)
                        || StorageHelper.getInstance(context).isOnSecondaryStorage(pluginPath));
    }
}
