package com.baidu.netdisk.xpan.io.parser.aiapps.model;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * One page of the smart programs the account may use.
 */
public class ListAiAppsResponse extends BaseResponse {

    @SerializedName("list")
    public AiAppItem[] list = new AiAppItem[0];

    /** 1: more pages follow. */
    @SerializedName("has_more")
    public int hasMore;

    @Override
    public String toString() {
        return super.toString() + " hasMore:" + hasMore + " list:" + Arrays.toString(list);
    }
}
