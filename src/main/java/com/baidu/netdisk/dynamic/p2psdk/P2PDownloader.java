/*
 * Sub downloader that allows auto-download when extInfo.autoDownload is set, treating a null
 * plugin or extInfo as no.
 */
package com.baidu.netdisk.dynamic.p2psdk;

import com.baidu.netdisk.dynamic.base.PluginDownloader;
import com.baidu.netdisk.dynamic.base.model.DynamicPlugin;

public class P2PDownloader implements PluginDownloader
        .SubDownloader {

    @Override
    public boolean shouldAutoDownload(DynamicPlugin plugin) {
        return plugin != null && plugin.extInfo != null && plugin
                .extInfo.autoDownload;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
