package com.baidu.netdisk.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The answer of a message pull: the sessions with their new messages.
 */
public class MsgPullResponse extends CloudP2PResponse {

    @SerializedName("sessions")
    public ArrayList<MsgSessionsBean> mSessions;

    /** the server time of the pull, in ms */
    @SerializedName("timestamp")
    public long mTimeStamp;
}
