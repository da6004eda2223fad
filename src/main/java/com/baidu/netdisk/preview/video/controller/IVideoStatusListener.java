package com.baidu.netdisk.preview.video.controller;

import com.baidu.netdisk.preview.video.VideoPlayerConstants.VideoInfoError;
import com.baidu.netdisk.preview.video.VideoPlayerConstants.VideoType;
import com.baidu.netdisk.preview.video.model.VideoInfo;

/**
 * Told how the request of a video's play information goes.
 */
public interface IVideoStatusListener {

    void onGetVideoInfoStart(String message);

    void onVideoInfoError(VideoType type, VideoInfoError error, int errno, String message);

    void onVideoInfoFinish(VideoInfo videoInfo);

    /** An SVIP account's resolutions are known: the source's default applies. */
    void onSvipResolution();

    void recordStat(String key, long time);
}
