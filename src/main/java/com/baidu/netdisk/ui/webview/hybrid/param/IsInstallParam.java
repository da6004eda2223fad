package com.baidu.netdisk.ui.webview.hybrid.param;

import com.google.gson.annotations.SerializedName;

/**
 * WPJS_third_app isInstall: the app the page asks about.
 */
public class IsInstallParam {

    @SerializedName("packageName")
    public String packageName;
}
