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
}
