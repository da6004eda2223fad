package com.baidu.netdisk.ui.webview.hybrid.action2;

import com.google.gson.annotations.SerializedName;

/**
 * WPJS_page_forward open (and the push landing forward): the native page to open and what it
 * needs.
 */
public class ForwardParams {

    @SerializedName("page")
    public String page;

    @SerializedName("url")
    public String url;

    @SerializedName("source")
    public int source;

    @SerializedName("from")
    public String from;

    @SerializedName("isForResult")
    public boolean isForResult;

    /** Offline package of a wap page. */
    @SerializedName("pkgid")
    public String pkgid;

    /** "1": the calling page stays open. */
    @SerializedName("keepPageOpen")
    public String keepPageOpen;

    /** "1": the offline page shows without a title bar. */
    @SerializedName("isFullScreen")
    public String isFullScreen;

    @SerializedName("miniProgramId")
    public String miniProgramId;

    @SerializedName("miniProgramPath")
    public String miniProgramPath;

    @SerializedName("data")
    public String data;

    @SerializedName("type")
    public String type;

    @SerializedName("phone")
    public String phone;
}
