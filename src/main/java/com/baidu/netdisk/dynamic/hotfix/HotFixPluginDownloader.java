/*
 * Hot-fix counterpart of the Flutter downloader: always supported, and auto-downloads a plugin
 * only when its extInfo sets autoDownload, with a null plugin or extInfo giving false.
 */
package com.baidu.netdisk.dynamic.hotfix;

import com.baidu.netdisk.dynamic.base.PluginDownloader;
import com.baidu.netdisk.dynamic.base.model.DynamicPlugin;

public class HotFixPluginDownloader implements PluginDownloader.SubDownloader {

    @Override
    public boolean shouldAutoDownload(DynamicPlugin plugin) {
        return plugin != null && plugin.extInfo != null && plugin.extInfo.autoDownload;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
