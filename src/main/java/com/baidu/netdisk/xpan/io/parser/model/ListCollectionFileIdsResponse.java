package com.baidu.netdisk.xpan.io.parser.model;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

/**
 * The fs ids already in a device collection (multimedia?method=filterlist).
 */
public class ListCollectionFileIdsResponse extends BaseNetResponse implements NoProguard {

    @SerializedName("list")
    public long[] list;
}
