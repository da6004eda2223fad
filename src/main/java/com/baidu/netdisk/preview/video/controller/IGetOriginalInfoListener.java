package com.baidu.netdisk.preview.video.controller;

import com.baidu.netdisk.preview.video.VideoPlayerConstants.VideoInfoError;
import com.baidu.netdisk.preview.video.VideoPlayerConstants.VideoType;

/**
 * Told whether the original file's download link of the playing video could be had.
 */
public interface IGetOriginalInfoListener {

    void onDlinkSuccess();

    void onDlinkError(VideoType type, VideoInfoError error, int errno, String message);
}
