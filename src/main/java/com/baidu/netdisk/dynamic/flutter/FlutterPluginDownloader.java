/*
 * Reports Flutter plugins as always supported, and auto-downloads one only when its extInfo sets
 * autoDownload; a null plugin or extInfo gives false.
 */
package com.baidu.netdisk.dynamic.flutter;

import com.baidu.netdisk.dynamic.base.PluginDownloader;
import com.baidu.netdisk.dynamic.base.model.DynamicPlugin;

/**
 * Flutter 下载器.
 */
public class FlutterPluginDownloader implements PluginDownloader.SubDownloader {

    @Override
    public boolean shouldAutoDownload(DynamicPlugin plugin) {
        return plugin != null && plugin.extInfo != null && plugin.extInfo.autoDownload;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
