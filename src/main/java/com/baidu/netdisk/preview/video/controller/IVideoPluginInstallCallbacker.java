package com.baidu.netdisk.preview.video.controller;

/**
 * The outcome of the video player plugin check before playback: installed (play now), the
 * install was cancelled, or the user chose to go on without the plugin.
 */
public interface IVideoPluginInstallCallbacker {

    void onVideoPluginInstallFinish();

    void onVideoPluginInstallCancel();

    void onVideoPluginIgnore();
}
