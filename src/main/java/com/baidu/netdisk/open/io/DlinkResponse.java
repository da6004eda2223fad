/*
 * Gson model of the download link reply; the info array maps to Item objects, each holding a path,
 * its dlink and its size.
 */
package com.baidu.netdisk.open.io;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 文件下载地址的返回
 */
public class DlinkResponse extends BaseResponse {

    /**
     * Stays null when the reply has no info field; GetDlinkTask checks for that.
     */
    @SerializedName("info")
    public ArrayList<Item> info;

    public static class Item {
        @SerializedName("path")
        public String path;

        @SerializedName("dlink")
        public String dlink;

        @SerializedName("size")
        public long size;
    }
}
