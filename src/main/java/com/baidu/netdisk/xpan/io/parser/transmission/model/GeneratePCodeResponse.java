/*
 * Maps a generate-pcode reply: Gson puts the JSON "data" object into a PCodeDataBean and
 * "request_id" into requestId, and this class is not Parcelable itself.
 */
package com.baidu.netdisk.xpan.io.parser.transmission.model;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

public class GeneratePCodeResponse extends BaseNetResponse {

    // ================ field =================
    @SerializedName(value = "data")
    public PCodeDataBean pCodeDataBean;

    @SerializedName(value = "request_id")
    public long requestId;
}
