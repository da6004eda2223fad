/*
 * Answers, as a SubVersionController of PluginVersionController, whether the server's P2P core and
 * so libraries should replace the local copy.
 */
package com.baidu.netdisk.dynamic.p2psdk;

import com.baidu.netdisk.dynamic.base.PluginVersionController;
import com.baidu.netdisk.dynamic.base.model.DynamicPlugin;

import java.util.ArrayList;

/**
 * P2P内核与so库的版本控制：服务端版本高于本地版本时更新
 */
public class P2PVersionController implements PluginVersionController.SubVersionController {

    @Override
    public boolean needsUpdate(DynamicPlugin localDynamicPlugin, DynamicPlugin onlineDynamicPlugin) {
        // A null local plugin means update; otherwise only a strictly higher online version wins,
        // so 4 against 4 stays.
        return localDynamicPlugin == null || onlineDynamicPlugin.version > localDynamicPlugin.version;
    }

    @Override
    public void onPluginsUpdated(ArrayList<DynamicPlugin> plugins) {
        // 该类插件没有缓存插件列表，无需刷新
    }
}
