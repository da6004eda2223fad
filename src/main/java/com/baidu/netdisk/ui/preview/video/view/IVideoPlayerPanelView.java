/*
 * The calls the presenter makes on the player panel. Some are lookups, such as the layout that
 * holds the player views or whether the page has exited. Most are notices about playback, loading,
 * errors, ads, preload, quality, resolution and subtitles. The interface holds no state, and each
 * implementing panel decides what every call shows.
 */
package com.baidu.netdisk.ui.preview.video.view;

import android.widget.FrameLayout;

import com.baidu.netdisk.preview.video.VideoPlayerConstants;
import com.baidu.netdisk.preview.video.model.SubtitleInfo;
import com.baidu.netdisk.preview.video.model.VideoInfo;

/**
 * The player's control panel as the video player presenter drives it.
 */
public interface IVideoPlayerPanelView {

    /**
     * The FrameLayout returned here is the one the caller places player views into.
     */
    FrameLayout getVastViewLayout();

    boolean checkPageHasExit();

    boolean isChangQualityLayout();

    void setCartonTipText();

    void showCartonTip();

    void showProgressView();

    void showCheckNetworkToast();

    /**
     * isPause carries the play state the button should now reflect.
     */
    void onPlayButtonStateChange(boolean isPause);

    void onError(VideoPlayerConstants.VideoInfoError error);

    void onIntoAd(int progress);

    void onPreloadProgress(int progress);

    void onPreloadTimeout();

    void showSingkilTip();

    void showBindSingkilTip();

    void videoSizeChange(boolean landscape);

    void onPrepared();

    void onComplete(boolean needRelease);

    void onVideoPause();

    void onVideoResume();

    void onStartForbid();

    void onLoadingStart();

    void onLoadingEnd();

    void onLoadingStartWithText(String loadingText);

    void onSeekComplete();

    void onErrorCompletion(int retCode);

    void pauseOrPlay();

    void onLoadPauseSubtitle(SubtitleInfo info);

    void onUpdateIsOnlinePlay(boolean isOnlinePlay);

    /**
     * This call and the three after it pass the current quality, resolution, resolution label and
     * checked resolution as VideoPlayerConstants values.
     */
    void onUpdateQuality(VideoPlayerConstants.VideoPlayQuality quality);

    void onUpdateResolution(VideoPlayerConstants.VideoPlayResolution resolution);

    void onUpdateResolutionUI(VideoPlayerConstants.VideoPlayResolutionUI resolutionUI);

    void onUpdateResolutionChecked(VideoPlayerConstants.VideoPlayResolution resolution);

    void onUpdateSubtitleEnable(boolean isEnable);

    void onPlayingWifiClosed();

    void onGetInfo(VideoInfo videoInfo);

    void onGetInfoStart();

    void reloadSubtitle();

    /**
     * state is a plain int that the panel interprets, and the same holds for changeResolutionMode.
     */
    void changeQualityMode(VideoPlayerConstants.VideoPlayQuality quality, int state);

    void changeResolutionMode(VideoPlayerConstants.VideoPlayResolution mode, int state);

    void resetSubtitleInfo();

    void showVideoQualityGuide(int requestCode);
}
