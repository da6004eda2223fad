package com.baidu.netdisk.ui.webview.hybrid.action2;

import com.google.gson.annotations.SerializedName;

/**
 * WPJS_novel_bookshelf: the novel (product id) to add or remove.
 */
public class NovelParams {

    @SerializedName("pid")
    public String pid;
}
