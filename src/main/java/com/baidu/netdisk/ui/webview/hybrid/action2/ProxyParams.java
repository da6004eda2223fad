package com.baidu.netdisk.ui.webview.hybrid.action2;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * WPJS_interfacePreload_info getInterfacePreloadInfo: the address the app fetches for the page, its
 * query parameters and the method ("GET" or "POST").
 */
public class ProxyParams {

    @SerializedName("preLoadUrl")
    public String preLoadUrl;

    @SerializedName("params")
    public HashMap<String, String> params;

    @SerializedName("requestMethod")
    public String requestMethod;
}
