/*
 * Decides when a plugin of this kind should be updated: when there is no local copy, or when the
 * server's version number is strictly higher. Equal or lower versions are kept, and nothing is
 * refreshed after plugins change.
 */
package com.baidu.netdisk.dynamic.flutter;

import com.baidu.netdisk.dynamic.base.PluginVersionController;
import com.baidu.netdisk.dynamic.base.model.DynamicPlugin;

import java.util.ArrayList;

/**
 * Flutter插件的版本控制：服务端版本高于本地版本时更新
 */
public class FlutterPluginVersionController implements PluginVersionController.SubVersionController {

    @Override
    public boolean needsUpdate(DynamicPlugin localDynamicPlugin, DynamicPlugin onlineDynamicPlugin) {
        // A null local plugin returns true before any version is read; local 3 with online 4
        // updates, online 3 does not.
        return localDynamicPlugin == null || onlineDynamicPlugin.version > localDynamicPlugin.version;
    }

    @Override
    public void onPluginsUpdated(ArrayList<DynamicPlugin> plugins) {
        // 该类插件没有缓存插件列表，无需刷新
    }
}
