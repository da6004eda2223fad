package com.baidu.netdisk.xpan.io.parser.model;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

/**
 * Result of adding files to a device collection: how many went in.
 */
public class AddCollectionFilesResponse extends BaseNetResponse implements NoProguard {

    @SerializedName("success_count")
    public int successCount;
}
