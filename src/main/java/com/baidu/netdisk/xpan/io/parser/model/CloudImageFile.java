package com.baidu.netdisk.xpan.io.parser.model;

import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

/**
 * A picture of a device collection as the multimedia item lists return it.
 */
public class CloudImageFile implements NoProguard {

    @SerializedName("fs_id")
    public long fsId;

    @SerializedName("path")
    public String path;

    @SerializedName("server_filename")
    public String fileName;

    @SerializedName("size")
    public long size;

    @SerializedName("server_ctime")
    public long serverCTime;

    @SerializedName("server_mtime")
    public long serverMTime;
}
