package com.baidu.netdisk.ui.webview.hybrid.param;

import com.google.gson.annotations.SerializedName;

/**
 * WPJS_env_permission: the Android permission the page asks about or for.
 */
public class PermissionParam {

    @SerializedName("permission")
    public String permission;
}
