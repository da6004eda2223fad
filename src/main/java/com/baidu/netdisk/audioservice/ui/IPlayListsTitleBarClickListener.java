package com.baidu.netdisk.audioservice.ui;

/**
 * The buttons of the "my play lists" title bar.
 */
public interface IPlayListsTitleBarClickListener {

    void onBackBtnClick();

    void onCreatePlaylistBtnClick();

    void onSwitchToEditModeBtnClick();
}
