package com.baidu.netdisk.xpan.io.parser.model;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

/**
 * Result of a NAS upload or download request: how many files were taken; errno 42620 means only part of them.
 */
public class TransferNASFilesResponse extends BaseNetResponse implements NoProguard {

    @SerializedName("success_count")
    public int successCount;
}
