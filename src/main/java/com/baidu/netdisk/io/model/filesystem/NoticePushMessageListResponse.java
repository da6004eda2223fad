package com.baidu.netdisk.io.model.filesystem;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

/**
 * The push messages of the account: the messages as the server lists them and whether more
 * follow.
 */
public class NoticePushMessageListResponse extends BaseNetResponse {

    @SerializedName("list")
    public JsonArray list;

    @SerializedName("has_more")
    public int hasMore;
}
