package com.baidu.netdisk.ui.webview.hybrid.action2;

import com.google.gson.annotations.SerializedName;

/**
 * WPJS_ui_clipboard copyText: the text to copy.
 */
public class ClipboardParams {

    @SerializedName("text")
    public String text;
}
