package com.baidu.netdisk.ui.webview;

/**
 * A web screen whose title bar right button the page may show or hide.
 */
public interface ITitleRightBtnChange {

    void changeTitleRightBtn(boolean visible);
}
