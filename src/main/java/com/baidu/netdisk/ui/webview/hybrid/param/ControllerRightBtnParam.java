package com.baidu.netdisk.ui.webview.hybrid.param;

import com.google.gson.annotations.SerializedName;

/**
 * WPJS_ui_title controlRightBtn: show ("show") or hide ("hide") the title bar's right button,
 * optionally with an image.
 */
public class ControllerRightBtnParam {

    @SerializedName("status")
    public String status;

    @SerializedName("imgUrl")
    public String imgUrl;
}
