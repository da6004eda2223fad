/*
 * Holds a user search answer: the matched users, the captcha errno and the base response fields.
 * It travels between components as a Parcel.
 */
package com.baidu.netdisk.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The users a search found, or the captcha the server asks for first.
 */
public class SearchUserResponse extends CloudP2PResponse implements Parcelable {

    /**
     * needVcode compares the base errno with this value; the separate mErrNoCaptcha field is not
     * consulted there.
     */
    private static final int NEED_VCODE = -19;

    @SerializedName("user_list")
    public ArrayList<UserInfoBean> mUserInfo;

    @SerializedName("errno_captcha")
    public int mErrNoCaptcha;

    public SearchUserResponse() {
    }

    /**
     * Reads in writeToParcel's order after the base fields. A null user list reads back as null,
     * and mErrNoCaptcha is carried as a plain int.
     */
    protected SearchUserResponse(Parcel in) {
        super(in);
        mUserInfo = in.createTypedArrayList(UserInfoBean.CREATOR);
        mErrNoCaptcha = in.readInt();
    }

    public boolean needVcode() {
        return errno == NEED_VCODE;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(mUserInfo);
        dest.writeInt(mErrNoCaptcha);
    }

    public static final Creator<SearchUserResponse> CREATOR = new Creator<SearchUserResponse>() {
        @Override
        public SearchUserResponse createFromParcel(Parcel in) {
            return new SearchUserResponse(in);
        }

        @Override
        public SearchUserResponse[] newArray(int size) {
            return new SearchUserResponse[size];
        }
    };
}
