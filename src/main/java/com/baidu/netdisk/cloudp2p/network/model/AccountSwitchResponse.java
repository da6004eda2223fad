package com.baidu.netdisk.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * The account switches of a category, and the friend verification setting.
 */
public class AccountSwitchResponse extends CloudP2PResponse {

    /** the switches (bits) that are on */
    @SerializedName("status")
    public long mStatus;

    @SerializedName("question")
    public String mQuestion;
}
