package com.baidu.netdisk.audioservice.ui;

/**
 * The audio service screen as its file list fragment sees it: told when the list switches
 * between list and grid mode.
 */
public interface IAudioServiceFileFragmentView {

    void onViewModeChanged(boolean listMode);
}
