package com.baidu.netdisk.preview.video;

/**
 * A source the media players play (a cloud file's video or audio), as handed to the play-list
 * listeners.
 */
public interface IBaseVideoSource {
}
