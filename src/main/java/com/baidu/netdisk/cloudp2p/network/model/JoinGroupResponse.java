/*
 * Holds the server's answer to a group invitation or join, keeping the group as a GroupInfoBean.
 * It can pass between Android components as a Parcel through CREATOR and the Parcel constructor.
 */
package com.baidu.netdisk.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The group an invitation leads to (and, after joining, the group joined).
 */
public class JoinGroupResponse extends CloudP2PResponse implements Parcelable {

    @SerializedName("group_info")
    public GroupInfoBean mGroupInfo;

    public JoinGroupResponse() {
    }

    /**
     * Reads the base response fields first and then the group, the same order writeToParcel writes
     * them. A null group written there reads back as null.
     */
    protected JoinGroupResponse(Parcel in) {
        super(in);
        mGroupInfo = in.readParcelable(GroupInfoBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mGroupInfo, flags);
    }

    public static final Creator<JoinGroupResponse> CREATOR = new Creator<JoinGroupResponse>() {
        @Override
        public JoinGroupResponse createFromParcel(Parcel in) {
            return new JoinGroupResponse(in);
        }

        @Override
        public JoinGroupResponse[] newArray(int size) {
            return new JoinGroupResponse[size];
        }
    };
}
