package com.baidu.netdisk.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The official accounts whose notices are on (open) and muted (close).
 */
public class GetOfficialNotifyResponse extends CloudP2PResponse {

    @SerializedName("close_list")
    public ArrayList<String> mCloseList;

    @SerializedName("open_list")
    public ArrayList<String> mOpenList;
}
