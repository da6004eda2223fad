/*
 * Gson fills both longs from the total and used keys; a key absent from the answer leaves its
 * field at 0.
 */
package com.baidu.netdisk.xpan.io.parser.model;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

/**
 * A NAS device's space: total and used bytes.
 */
public class NASQuota extends BaseNetResponse implements NoProguard {

    @SerializedName("total")
    public long total;

    @SerializedName("used")
    public long used;
}
