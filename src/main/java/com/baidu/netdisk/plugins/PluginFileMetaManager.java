package com.baidu.netdisk.plugins;

/**
 * The "plugin_file_meta_service" of the screens' service lookup: the file information the open
 * API plugins ask for. The app itself asks it nothing yet, so it holds no state and offers no
 * calls.
 */
public class PluginFileMetaManager {
}
