package com.baidu.netdisk.ui.preview.audio.view;

/**
 * 悬浮音频球的点击回调
 */
public interface IAudioCircleView {

    /** 播放/暂停按钮 */
    void onCircleClick();

    /** 点击球体，打开播放页 */
    void openPlayerScreen();

    /** 关闭按钮 */
    void onClose();
}
