package com.baidu.netdisk.ui.webview.hybrid.action;

/**
 * A web screen whose title bar right button a page may set.
 */
public interface ITitleBarAction {

    /**
     * @param textId the button's text, 0 for none
     * @param imgId  the button's image, 0 for none
     * @param status "show" or "hide"
     * @param imgUrl an image to load instead, or null
     */
    void controlRightBtn(int textId, int imgId, String status, String imgUrl);
}
