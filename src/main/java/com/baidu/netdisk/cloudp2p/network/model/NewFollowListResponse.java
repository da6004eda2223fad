package com.baidu.netdisk.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The friend requests and follows of the account.
 */
public class NewFollowListResponse extends CloudP2PResponse {

    @SerializedName("list")
    public ArrayList<NewFollow> mList;

    /**
     * One request or follow.
     */
    public static class NewFollow {

        @SerializedName("uk")
        public long mUk;

        @SerializedName("uname")
        public String mUName;

        @SerializedName("remark")
        public String mRemark;

        @SerializedName("avatar_url")
        public String mAvatarUrl;

        /** 0 asks to be a friend, 1 added the account, 2 said hello, 3 refused */
        @SerializedName("type")
        public int mType;

        /** 0 not answered, 1 accepted, 2 refused */
        @SerializedName("status")
        public int mStatus;

        @SerializedName("msg")
        public String mMsg;

        @SerializedName("msg_id")
        public long mMsgId;

        @SerializedName("ctime")
        public long mCTime;
    }
}
