/*
 * Gson maps the new cloud file's path, size, fs id, md5 and server times onto public fields.
 */
package com.baidu.netdisk.xpan.io.parser.aiapps.model;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * The document made by wps?method=new: the new cloud file.
 */
public class CreateWPSFileResponse extends BaseResponse {

    @SerializedName("path")
    public String path;

    @SerializedName("size")
    public long size;

    @SerializedName("fs_id")
    public long id;

    @SerializedName("md5")
    public String md5;

    @SerializedName("ctime")
    public long serverCTime;

    @SerializedName("mtime")
    public long serverMTime;

    @Override
    public String toString() {
        // Only path and fs_id are added to the base text; size, md5 and the times are left out.
        return super.toString() + " path:" + path + " fs_id:" + id;
    }
}
