/*
 * Gson model for one preload entry, mapping the JSON keys preload_url and preload_id.
 */
package com.baidu.netdisk.prepullwebdata;

import com.google.gson.annotations.SerializedName;

public class PreLoadItem {
    @SerializedName("preload_url")
    public String url;
    @SerializedName("preload_id")
    public String preloadId;
}
