/*
 * Maps the reply's data object to Data, whose p_data string holds the decoded content; mData stays
 * null when the reply has no data object.
 */
package com.baidu.netdisk.share.io.model;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 商城网盘口令的解码结果
 */
public class DecodePmallPanCodeResponse extends BaseResponse {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        /**
         * 口令对应的内容
         */
        @SerializedName("p_data")
        public String pData;
    }
}
