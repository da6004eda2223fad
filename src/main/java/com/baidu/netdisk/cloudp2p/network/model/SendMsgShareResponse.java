package com.baidu.netdisk.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to sending a message: the message the server made, or the captcha it asks for.
 */
public class SendMsgShareResponse extends CloudP2PResponse implements Parcelable {

    private static final int NEED_VCODE = -19;

    @SerializedName("msg_id")
    public long mMsgId;

    /** the time of the message on the server (its cursor) */
    @SerializedName("ctime")
    public long mCTime;

    /** the captcha errno to show in the captcha dialog */
    @SerializedName("errno_captcha")
    public int mErrNoCaptcha;

    public SendMsgShareResponse() {
    }

    protected SendMsgShareResponse(Parcel in) {
        super(in);
        mMsgId = in.readLong();
        mCTime = in.readLong();
        mErrNoCaptcha = in.readInt();
    }

    /**
     * Whether the server wants a captcha before it sends the message.
     */
    public boolean needVcode() {
        return errno == NEED_VCODE;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(mMsgId);
        dest.writeLong(mCTime);
        dest.writeInt(mErrNoCaptcha);
    }

    public static final Creator<SendMsgShareResponse> CREATOR = new Creator<SendMsgShareResponse>() {
        @Override
        public SendMsgShareResponse createFromParcel(Parcel in) {
            return new SendMsgShareResponse(in);
        }

        @Override
        public SendMsgShareResponse[] newArray(int size) {
            return new SendMsgShareResponse[size];
        }
    };
}
