package com.baidu.netdisk.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user a group request failed for, with the name the request gave them.
 */
public class FailedUserInfo {

    @SerializedName("uk")
    public long uk;

    @SerializedName("uname")
    public String name;

    @SerializedName("errno")
    public int errno;
}
