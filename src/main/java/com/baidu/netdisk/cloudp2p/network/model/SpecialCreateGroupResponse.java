/*
 * Holds the result of a group-creation call: the new group's id, name, number, member count,
 * image, link, group details and captcha fields, plus a list of ContentProviderOperation.
 * needVcode and isExceedMemberLimit classify the inherited errno against two known codes.
 * writeToParcel and the protected Parcel constructor handle the twelve fields declared here in one
 * shared order. The two typed lists are rebuilt through their CREATORs.
 */
package com.baidu.netdisk.cloudp2p.network.model;

import android.content.ContentProviderOperation;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * <p>Title: SpecialCreateGroupResponse</p>
 */
public class SpecialCreateGroupResponse extends CloudP2PResponse implements Parcelable {
    private static final String TAG = "SpecialCreateGroupResponse";

    /**
     * Compared with the inherited errno by needVcode; EXCEED_MEMBERLIMIT is used the same way by
     * isExceedMemberLimit.
     */
    private static final int NEED_VCODE = -19;
    private static final int EXCEED_MEMBERLIMIT=-60;

    // 群组 ID
    @SerializedName("gid")
    public long mGroupId;

    // 群组名称
    @SerializedName("groupname")
    public String mGroupName;

    // 群组创建号
    @SerializedName("gnum")
    public long mGroupNumber;

    // 成员个数
    @SerializedName("membercount")
    public int mMemberCount;

    // 群头像Url
    @SerializedName("img")
    public String mImg;

    @SerializedName("vcode")
    public String mVCode;

    //群链接
    @SerializedName("link")
    public String mLink;

    @SerializedName("timestamp")
    public long mTimeStamp;
    
    @SerializedName("groupinfo")
    public ArrayList<GroupInfoBean> mGroupInfo;

    @SerializedName("raw_ans")
    public String mRawAns;

    @SerializedName("errno_captcha")
    public int mErrNoCaptcha;


    /**
     * Has no JSON annotation; it travels through the Parcel as the last value, after all the other
     * fields.
     */
    public ArrayList<ContentProviderOperation> mGroupInfoContentProviderOperation;

    /**
     * True only when errno equals -60; any other code, including success, gives false.
     */
    public boolean isExceedMemberLimit(){
        return errno==EXCEED_MEMBERLIMIT;
    }

    /**
     * True only when errno equals -19; every other value returns false.
     */
    public boolean needVcode() {
        return errno == NEED_VCODE;
}

    public SpecialCreateGroupResponse() {
        // Empty
    }

    protected SpecialCreateGroupResponse(Parcel in) {
        mGroupId = in.readLong();
        mGroupName = in.readString();
        mGroupNumber = in.readLong();
        mMemberCount = in.readInt();
        mImg = in.readString();
        mVCode = in.readString();
        mTimeStamp = in.readLong();
        // mLink is read after mTimeStamp, matching the write order rather than declaration order.
        mLink = in.readString();
        // createTypedArrayList pairs with writeTypedList; a list written as null reads back as
        // null, and an empty list reads back empty.
        mGroupInfo = in.createTypedArrayList(GroupInfoBean.CREATOR);
        mRawAns = in.readString();
        mErrNoCaptcha = in.readInt();
        mGroupInfoContentProviderOperation =in.createTypedArrayList(ContentProviderOperation.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mGroupId);
        dest.writeString(mGroupName);
        dest.writeLong(mGroupNumber);
        dest.writeInt(mMemberCount);
        dest.writeString(mImg);
        dest.writeString(mVCode);
        dest.writeLong(mTimeStamp);
        dest.writeString(mLink);
        dest.writeTypedList(mGroupInfo);
        dest.writeString(mRawAns);
        dest.writeInt(mErrNoCaptcha);
        dest.writeTypedList(mGroupInfoContentProviderOperation);
    }

    public static final Creator<SpecialCreateGroupResponse> CREATOR = new Creator<SpecialCreateGroupResponse>() {

        /**
         * Create SpecialCreateGroupResponse from parcel
         */
        public SpecialCreateGroupResponse createSpecialCreateGroupResponse(Parcel in) {
            return new SpecialCreateGroupResponse(in);
        }

        /**
         * Create array for SpecialCreateGroupResponse.
         */
        public SpecialCreateGroupResponse[] createSpecialCreateGroupResponseArray(int size) {
            return new SpecialCreateGroupResponse[size];
        }

        @Override
        public SpecialCreateGroupResponse createFromParcel(Parcel source) {
            return createSpecialCreateGroupResponse(source);
        }

        @Override
        public SpecialCreateGroupResponse[] newArray(int size) {
            return createSpecialCreateGroupResponseArray(size);
        }
    };
}
