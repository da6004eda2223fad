package com.baidu.netdisk.audioservice.ui;

/**
 * The buttons of a play list's detail title bar.
 */
public interface IPlayListDetailTitleBarClickListener {

    void onBackBtnClick();

    void onAddBtnClick();

    void onMoreBtnClick();
}
