/*
 * Gson fills the task's title, short link, QR code address and expiry; the object can also go
 * through a Parcel, with its base-class part written first.
 */
package com.baidu.netdisk.xpan.io.parser.transmission.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

/**
 * 创建收集任务的结果：任务名、分享短链、二维码地址与过期时间。也由接收列表的一项拼出来交给分享面板。
 */
public class TransTaskResponse extends BaseNetResponse implements Parcelable, NoProguard {

    @SerializedName(value = "title")
    public String title;

    @SerializedName(value = "surl")
    public String surl;

    @SerializedName(value = "qrcode_url")
    public String qrcodeUrl;

    @SerializedName(value = "expire_time")
    public long expireTime;

    public static final Parcelable.Creator<TransTaskResponse> CREATOR =
            new Parcelable.Creator<TransTaskResponse>() {
        @Override
        public TransTaskResponse createFromParcel(Parcel source) {
            return new TransTaskResponse(source);
        }

        @Override
        public TransTaskResponse[] newArray(int size) {
            return new TransTaskResponse[size];
        }
    };

    public TransTaskResponse() {
    }

    /**
     * super(in) must run first because writeToParcel writes the base part before title; reading
     * the four fields first would take the base class's bytes as the title.
     */
    protected TransTaskResponse(Parcel in) {
        super(in);
        this.title = in.readString();
        this.surl = in.readString();
        this.qrcodeUrl = in.readString();
        this.expireTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here, base part then title, surl, qrcodeUrl and expireTime, is the order the
     * Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.surl);
        dest.writeString(this.qrcodeUrl);
        dest.writeLong(this.expireTime);
    }

    /**
     * Leaves out the base-class fields, so only the four task values show.
     */
    @Override
    public String toString() {
        return "TransTaskResponse{title=" + title + ", surl=" + surl + ", qrcodeUrl=" + qrcodeUrl
                + ", expireTime=" + expireTime + "}";
    }
}
