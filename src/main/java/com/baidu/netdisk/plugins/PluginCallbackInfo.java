package com.baidu.netdisk.plugins;

/**
 * What a screen started for an open API plugin (for example the folder picker) needs to answer
 * that plugin. The screens that read it are not in the app yet, so it carries nothing so far.
 */
public class PluginCallbackInfo {
}
