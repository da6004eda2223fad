/*
 * Holds the plugin state codes, the plugin download directory and the state sets counted as
 * usable. PLUGIN_PATH is computed when the class loads, so BaseApplication's context must already
 * exist at that moment.
 */
package com.baidu.netdisk.dynamic;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.dynamic.base.model.DynamicPlugin;

import java.io.File;

/**
 * 动态插件常量：插件目录、内置插件与可用状态
 */
public final class DynamicPluginConstant {

    /**
     * 本地状态：服务端列表中有此插件（新增或有新版本），可下载、安装
     */
    public static final int LOCAL_STATE_SYNCED = 1;

    /**
     * 本地状态：服务端列表已无此插件，待清理
     */
    public static final int LOCAL_STATE_STALE = 5;

    /**
     * 服务端状态：插件已上线
     */
    public static final int STATE_ONLINE = 1;

    /**
     * 插件下载目录，每个插件一个子目录
     */
    public static final String PLUGIN_PATH = BaseApplication.getContext().getFilesDir().getAbsolutePath()
            + File.separator + "dynamic_plugin";

    /**
     * 随安装包内置的插件：本版本不内置插件，插件全部来自服务端列表
     */
    public static final DynamicPlugin[] INSIDE_PLUGINS = new DynamicPlugin[0];

    /**
     * Only LOCAL_STATE_SYNCED counts as a usable local state, so plugins marked LOCAL_STATE_STALE
     * are left out.
     */
    public static final int[] USABLE_LOCAL_STATES = {LOCAL_STATE_SYNCED};

    public static final int[] USABLE_STATES = {STATE_ONLINE};

    /**
     * Android P及以上不可用的插件：本版本没有
     */
    public static final String[] disabledSdkPluginIds = new String[0];

    private DynamicPluginConstant() {
    }
}
