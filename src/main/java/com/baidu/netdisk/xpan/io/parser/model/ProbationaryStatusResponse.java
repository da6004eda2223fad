package com.baidu.netdisk.xpan.io.parser.model;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

/**
 * The NAS speed trial of a device: its status and the seconds left.
 */
public class ProbationaryStatusResponse extends BaseNetResponse implements NoProguard {

    @SerializedName("status")
    public int status;

    @SerializedName("left_time")
    public long leftTime;
}
