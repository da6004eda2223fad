/*
 * Describes one receive-box entry from a list response. Gson fills its uuid, title, three
 * counters, three timestamps and the qrcode_url and surl strings from the JSON keys. The
 * Parcelable methods copy all ten fields in one fixed order, and TransReceiverListResponse parcels
 * a list of these beans by class name.
 */
package com.baidu.netdisk.xpan.io.parser.transmission.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TransReceiverListBean implements Parcelable {

    // ================ field =================
    @SerializedName(value = "uuid")
    public String uuid;

    @SerializedName(value = "title")
    public String title;

    @SerializedName(value = "uid_limit")
    public int uidLimit;

    @SerializedName(value = "uid_cnt")
    public int uidCnt;

    @SerializedName(value = "msg_cnt")
    public int msgCnt;

    @SerializedName(value = "left_time")
    public long leftTime;

    @SerializedName(value = "ctime")
    public long ctime;

    @SerializedName(value = "end_time")
    public long endTime;

    @SerializedName(value = "qrcode_url")
    public String qrcodeUrl;

    @SerializedName(value = "surl")
    public String surl;

    public static final Parcelable.Creator<TransReceiverListBean> CREATOR = new Parcelable
            .Creator<TransReceiverListBean>() {
        @Override
        public TransReceiverListBean createFromParcel(Parcel source) {
            return new TransReceiverListBean(source);
        }

        @Override
        public TransReceiverListBean[] newArray(int size) {
            return new TransReceiverListBean[size];
        }
    };

    // ================ constructor =================
    public TransReceiverListBean() {

    }

    /**
     * Mirrors writeToParcel field by field: two strings, three ints, three longs, two strings.
     * Each field must keep the same type on both sides, because reading a long where an int was
     * written shifts every later value.
     */
    protected TransReceiverListBean(Parcel in) {
        this.uuid = in.readString();
        this.title = in.readString();
        this.uidLimit = in.readInt();
        this.uidCnt = in.readInt();
        this.msgCnt = in.readInt();
        this.leftTime = in.readLong();
        this.ctime = in.readLong();
        this.endTime = in.readLong();
        this.qrcodeUrl = in.readString();
        this.surl = in.readString();
    }

    /**
     * This order is the contract with the parcel constructor above. Any new field goes at the same
     * position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uuid);
        dest.writeString(this.title);
        dest.writeInt(this.uidLimit);
        dest.writeInt(this.uidCnt);
        dest.writeInt(this.msgCnt);
        dest.writeLong(this.leftTime);
        dest.writeLong(this.ctime);
        dest.writeLong(this.endTime);
        dest.writeString(this.qrcodeUrl);
        dest.writeString(this.surl);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
