package com.baidu.netdisk.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the account's nickname has to be changed (it has none, or it is no longer allowed).
 */
public class CheckNicknameResponse extends CloudP2PResponse {

    @SerializedName("need_modify")
    public boolean mNeedModify;
}
