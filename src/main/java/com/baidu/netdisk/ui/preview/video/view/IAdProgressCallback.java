package com.baidu.netdisk.ui.preview.video.view;

/**
 * What the ad player tells the video player presenter while the ad before a video plays.
 */
public interface IAdProgressCallback {

    void onAdExit();

    void onAdProgress(int percent);

    void onAdTimeout();

    void onPreloadLoop(int count);

    /** The ad is over: the video prepared behind it plays now. */
    void onPlayNext();
}
