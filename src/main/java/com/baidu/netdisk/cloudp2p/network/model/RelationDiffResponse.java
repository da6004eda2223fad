/*
 * Holds one page of follow-relation changes: the changed users, the cursor for the next page, and
 * whether more pages follow.
 */
package com.baidu.netdisk.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The follow relations that changed since a cursor.
 */
public class RelationDiffResponse extends CloudP2PResponse {

    @SerializedName("cursor")
    public String mCursor;

    @SerializedName("has_more")
    public boolean mHasMore;

    @SerializedName("list")
    public ArrayList<UserInfoBean> mRelationList;
}
