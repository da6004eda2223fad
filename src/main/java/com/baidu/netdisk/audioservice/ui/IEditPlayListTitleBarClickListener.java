package com.baidu.netdisk.audioservice.ui;

/**
 * The buttons of the play list rename title bar.
 */
public interface IEditPlayListTitleBarClickListener {

    void onBackBtnClick();

    void onSaveBtnClick();
}
