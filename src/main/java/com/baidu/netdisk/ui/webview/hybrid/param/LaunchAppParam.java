package com.baidu.netdisk.ui.webview.hybrid.param;

import com.google.gson.annotations.SerializedName;

/**
 * WPJS_third_app launchApp: the app to open, by a link it handles or by its package.
 */
public class LaunchAppParam {

    @SerializedName("packageName")
    public String packageName;

    @SerializedName("scheme")
    public String scheme;
}
