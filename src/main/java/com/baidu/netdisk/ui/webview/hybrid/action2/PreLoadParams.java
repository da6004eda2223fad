package com.baidu.netdisk.ui.webview.hybrid.action2;

import com.google.gson.annotations.SerializedName;

/**
 * WPJS_preload_info getPreloadInfo: which prefetched data the page wants.
 */
public class PreLoadParams {

    @SerializedName("preLoadId")
    public String preLoadId;

    @Override
    public String toString() {
        return "PreLoadParams{preLoadId=" + preLoadId + "}";
    }
}
