package com.baidu.netdisk.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A session (a chat with a user or a group) with its messages of one pull.
 */
public class MsgSessionsBean {

    @SerializedName("session_id")
    public String mSessionId;

    @SerializedName("has_more")
    public boolean mHasmore;

    @SerializedName("unread_count")
    public long mUnreadCount;

    @SerializedName("session_icon")
    public ArrayList<String> mSessionIcon;

    @SerializedName("records")
    public ArrayList<MsgRecordBean> mRecords;
}
