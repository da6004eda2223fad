package com.baidu.netdisk.preview.video.source;

/**
 * A source the plugin video player plays.
 */
public interface IVideoSource {
}
