package com.baidu.netdisk.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to following a user: the follow flag it gave (1 followed, 2 friends), or, when the
 * user asks for a verification first (errno 2163), how (1 a message, 2 the answer to question).
 */
public class AddFollowResponse extends CloudP2PResponse implements Parcelable {

    @SerializedName("follow_flag")
    public int mFollowFlag;

    @SerializedName("verify_type")
    public int mVerifyType;

    @SerializedName("question")
    public String mQuestion;

    public AddFollowResponse() {
    }

    protected AddFollowResponse(Parcel in) {
        super(in);
        mFollowFlag = in.readInt();
        mVerifyType = in.readInt();
        mQuestion = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mFollowFlag);
        dest.writeInt(mVerifyType);
        dest.writeString(mQuestion);
    }

    public static final Creator<AddFollowResponse> CREATOR = new Creator<AddFollowResponse>() {
        @Override
        public AddFollowResponse createFromParcel(Parcel in) {
            return new AddFollowResponse(in);
        }

        @Override
        public AddFollowResponse[] newArray(int size) {
            return new AddFollowResponse[size];
        }
    };
}
