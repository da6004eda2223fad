package com.baidu.netdisk.ui.preview.video.view;

import com.baidu.vast.VastView;

/**
 * The player panel as the subtitle presenter sees it: the player view the subtitle is laid over,
 * and the toasts of a subtitle load.
 */
public interface ISubtitleView {

    VastView getCurrentVastView();

    void showError(int stringId);

    void showSuccess(int stringId);
}
