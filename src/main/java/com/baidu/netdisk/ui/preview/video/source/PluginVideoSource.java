package com.baidu.netdisk.ui.preview.video.source;

import com.baidu.netdisk.preview.video.source.IVideoSource;

/**
 * A source handed to the plugin video player as it is (PluginVideoPlayHelper.openPluginVideoSource).
 */
public class PluginVideoSource implements IVideoSource {
}
