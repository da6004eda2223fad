/*
 * Sets a plugin's download status and error code whatever the current status is, then notifies
 * observers of the plugin table URI so that watchers reload. The two-argument form records error
 * code 0.
 */
package com.baidu.netdisk.dynamic.base.transfer.download;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.dynamic.base.storage.db.DynamicPluginContract;
import com.baidu.netdisk.dynamic.base.storage.db.PluginDatabase;

/**
 * 更新插件的下载状态并通知插件表的观察者
 */
public class DownloadStatusUpdater {

    public void updateStatus(String pluginId, int status) {
        updateStatus(pluginId, status, 0);
    }

    void updateStatus(String pluginId, int status, int errorCode) {
        new PluginDatabase().updateDownloadStatus(pluginId, null, status, errorCode);
        BaseApplication.getContext().getContentResolver()
                .notifyChange(DynamicPluginContract.Plugins.CONTENT_URI, null);
    }
}
