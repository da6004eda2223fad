package com.baidu.netdisk.plugins;

/**
 * What a plugin hands over with a request that ends in a picked cloud folder, so the pick goes
 * back to that plugin.
 */
public class PluginCallbackInfo {
}
