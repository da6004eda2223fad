package com.baidu.netdisk.ui.webview.hybrid.action2;

import com.google.gson.annotations.SerializedName;

/**
 * WPJS_file_operation openfile: a purchased file (product pid, sku) and how to open it.
 */
public class OpenFileParams {

    @SerializedName("pid")
    public String pid;

    @SerializedName("skuid")
    public String skuid;

    @SerializedName("name")
    public String name;

    @SerializedName("format")
    public String format;

    @SerializedName("size")
    public String size;

    @SerializedName("source")
    public int source;

    /** "novel", "image", "pdf"...; empty: worked out from the name. */
    @SerializedName("mode")
    public String mode;

    /** The image to show first. */
    @SerializedName("index")
    public int index;
}
