package com.baidu.netdisk.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Groups, and for a group its members.
 */
public class GroupListResponse extends CloudP2PResponse {

    @SerializedName("group_list")
    public ArrayList<GroupInfoBean> mGroups;

    @SerializedName("member_list")
    public ArrayList<Member> mMembers;

    @SerializedName("has_more")
    public boolean mHasMore;

    /**
     * A member of a group.
     */
    public static class Member {

        @SerializedName("uk")
        public long mUk;

        @SerializedName("uname")
        public String mUName;

        /** the name card in the group */
        @SerializedName("card")
        public String mCard;

        @SerializedName("avatar_url")
        public String mAvatarUrl;

        /** 1 the owner, 0 a member */
        @SerializedName("role")
        public int mRole;

        @SerializedName("ctime")
        public long mCTime;
    }
}
