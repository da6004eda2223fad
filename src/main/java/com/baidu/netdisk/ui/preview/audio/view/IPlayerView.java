/*
 * Callbacks a player screen gets from its controller, while the service calls onStateChanged on
 * each view registered with it.
 */
package com.baidu.netdisk.ui.preview.audio.view;

import com.baidu.netdisk.ui.preview.video.source.NormalVideoSource;

/**
 * 播放器状态回调，由 PlayerController 通知给界面
 */
public interface IPlayerView {

    void onPrepared();

    void onPlayDataChange(NormalVideoSource source);

    void onError();

    void onPlayStopped();

    void showFlowAlertDialog(boolean allowUseInternet);

    /**
     * 播放器状态改变（开始、暂停、继续、结束），不论是哪个 PlayerController 改变的
     */
    void onStateChanged();
}
