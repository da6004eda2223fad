/*
 * A sub-downloader for offline H5 plugins. It always reports itself as supported, and it
 * auto-downloads a plugin only when the plugin is non-null and carries ext info.
 */
package com.baidu.netdisk.dynamic.offlineh5

import com.baidu.netdisk.dynamic.base.PluginDownloader
import com.baidu.netdisk.dynamic.base.model.DynamicPlugin

class OfflineH5Downloader : PluginDownloader.SubDownloader {

    override fun shouldAutoDownload(plugin: DynamicPlugin?): Boolean {
        return plugin?.extInfo != null
    }

    override fun isSupported(): Boolean {
        return true
    }

}
