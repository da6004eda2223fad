package com.baidu.netdisk.ui.webview.hybrid.param;

/**
 * The host of a bridge call, for example "WPJS_page_forward": tag "WPJS", category "page",
 * subCategory "forward".
 */
public class HostInfo {

    public String rawHost;

    public String mTag;

    public String mCategory;

    public String subCategory;
}
