package com.baidu.netdisk.cloudp2p.network.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * A user: names, avatar, and how the account relates to them (follow, blacklist). A search
 * result also says what it was found by (type, input).
 */
public class UserInfoBean implements Parcelable {

    @SerializedName("uk")
    public long mUK;

    @SerializedName("uname")
    public String mUName;

    @SerializedName("nick_name")
    public String mNickName;

    /** the name the account gave them */
    @SerializedName("remark")
    public String mRemark;

    @SerializedName("avatar_url")
    public String mAvatarUrl;

    @SerializedName("intro")
    public String mIntro;

    /** 0 not followed, 1 followed, 2 friends (both follow) */
    @SerializedName("follow_flag")
    public int mFollowFlag;

    /** 1 when the account blocked them */
    @SerializedName("black_flag")
    public int mBlackFlag;

    @SerializedName("vip_type")
    public int mVipType;

    /** what a search found them by: "uk", "uname", "phone" */
    @SerializedName("type")
    public String mType;

    /** the search input that found them */
    @SerializedName("input")
    public String mInput;

    /** set on an entry of a relation diff whose relation ended */
    @SerializedName("is_delete")
    public int mIsDelete;

    public UserInfoBean() {
    }

    protected UserInfoBean(Parcel in) {
        mUK = in.readLong();
        mUName = in.readString();
        mNickName = in.readString();
        mRemark = in.readString();
        mAvatarUrl = in.readString();
        mIntro = in.readString();
        mFollowFlag = in.readInt();
        mBlackFlag = in.readInt();
        mVipType = in.readInt();
        mType = in.readString();
        mInput = in.readString();
        mIsDelete = in.readInt();
    }

    /**
     * Reads the user from a row of a user uri (people/UK); an empty cursor leaves it as it is.
     */
    public void createFromCursor(Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) {
            return;
        }
        mUK = cursor.getLong(cursor.getColumnIndex("uk"));
        mUName = cursor.getString(cursor.getColumnIndex("uname"));
        mNickName = cursor.getString(cursor.getColumnIndex("nick_name"));
        mRemark = cursor.getString(cursor.getColumnIndex("remark"));
        mAvatarUrl = cursor.getString(cursor.getColumnIndex("avatar_url"));
        mIntro = cursor.getString(cursor.getColumnIndex("intro"));
        mFollowFlag = cursor.getInt(cursor.getColumnIndex("is_friend"));
        mBlackFlag = cursor.getInt(cursor.getColumnIndex("is_black"));
        mVipType = cursor.getInt(cursor.getColumnIndex("vip_type"));
    }

    public String getUName() {
        return mUName;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getRemark() {
        return mRemark;
    }

    /**
     * The name to show: the remark, else the nickname, else the account name.
     */
    public String getName() {
        if (!TextUtils.isEmpty(mRemark)) {
            return mRemark;
        }
        if (!TextUtils.isEmpty(mNickName)) {
            return mNickName;
        }
        return mUName;
    }

    public boolean isFollow() {
        return mFollowFlag > 0;
    }

    public boolean isBlack() {
        return mBlackFlag == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mUK);
        dest.writeString(mUName);
        dest.writeString(mNickName);
        dest.writeString(mRemark);
        dest.writeString(mAvatarUrl);
        dest.writeString(mIntro);
        dest.writeInt(mFollowFlag);
        dest.writeInt(mBlackFlag);
        dest.writeInt(mVipType);
        dest.writeString(mType);
        dest.writeString(mInput);
        dest.writeInt(mIsDelete);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel in) {
            return new UserInfoBean(in);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };
}
