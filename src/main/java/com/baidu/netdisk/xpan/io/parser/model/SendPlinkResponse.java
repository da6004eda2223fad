package com.baidu.netdisk.xpan.io.parser.model;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

/**
 * Result of sending files to a print/web link device: how many were sent and the size limit the device takes.
 */
public class SendPlinkResponse extends BaseNetResponse implements NoProguard {

    @SerializedName("success_count")
    public int successCount;

    @SerializedName("size_limit")
    public long sizeLimit;
}
