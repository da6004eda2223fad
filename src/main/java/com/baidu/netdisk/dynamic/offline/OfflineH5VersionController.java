/*
 * Answers, as a SubVersionController of PluginVersionController, whether a server-listed offline
 * H5 package should replace the local one.
 */
package com.baidu.netdisk.dynamic.offline;

import com.baidu.netdisk.dynamic.base.PluginVersionController;
import com.baidu.netdisk.dynamic.base.model.DynamicPlugin;

import java.util.ArrayList;

/**
 * 离线H5包的版本控制：服务端版本高于本地版本时更新
 */
public class OfflineH5VersionController implements PluginVersionController.SubVersionController {

    @Override
    public boolean needsUpdate(DynamicPlugin localDynamicPlugin, DynamicPlugin onlineDynamicPlugin) {
        // A missing local copy always means update; otherwise online 3 over local 2 updates, while
        // equal versions keep the local copy.
        return localDynamicPlugin == null || onlineDynamicPlugin.version > localDynamicPlugin.version;
    }

    @Override
    public void onPluginsUpdated(ArrayList<DynamicPlugin> plugins) {
        // 该类插件没有缓存插件列表，无需刷新
    }
}
