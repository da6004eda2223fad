package com.baidu.netdisk.ui.preview.video.view;

import android.app.Activity;

import com.baidu.netdisk.preview.video.VideoPlayerConstants;
import com.baidu.netdisk.preview.video.model.VideoInfo;
import com.baidu.netdisk.preview.video.source.IVideoSource;
import com.baidu.netdisk.ui.preview.video.source.IVideoOperation;
import com.baidu.netdisk.ui.preview.video.source.VideoSourceCursor;
import com.baidu.netdisk.ui.preview.video.stats.VideoStatsRecorder;

/**
 * The video player screen as its control panel and presenter see it: the play list it plays and
 * the parts of the screen around the panel.
 */
public interface IVideoPlayerView {

    Activity getActivity();

    VideoSourceCursor getMediaSourceInfo();

    IVideoSource getCurrSource();

    /** Moves to the next source of the list and returns it (null at the end). */
    IVideoSource sourceDataChange();

    void setSourceIndex(int index);

    boolean isLast();

    boolean isOnlyOne();

    boolean isSupportSelect();

    boolean isScreenLocked();

    VideoStatsRecorder getVideoStatsRecorder();

    void onFragmentViewCreated();

    void showVideoTitle(String title);

    void initControlOperation(int[] types, IVideoOperation operation, VideoInfo info);

    void onGetInfo(VideoInfo videoInfo);

    void onPrepared();

    void onComplete();

    void onPauseWithUnLogin();

    void onAdStateChanged(boolean isAd);

    void onControlViewStateChanged(boolean show);

    void onScreenLockStateChanged(boolean locked);

    void onOrientationChange();

    void showBackButton(boolean show);

    void showPlayLastHint();

    void showLastPostionRecorderHint();

    void showRightBar(boolean show);

    void showRightBarResolution(boolean show);

    void updateResolutionUI(VideoPlayerConstants.VideoPlayResolutionUI resolutionUI);

    void onResolutionUpdate(VideoPlayerConstants.VideoPlayResolution resolution);

    void onQualityUpdate(VideoPlayerConstants.VideoPlayQuality quality);

    void changeQualityView(VideoPlayerConstants.VideoPlayQuality quality, int state);

    void changeResolutionView(VideoPlayerConstants.VideoPlayResolution resolution, int state);

    void onChangeDecodeMode(VideoPlayerConstants.VideoDecodeMode mode, boolean success, boolean byUser);
}
