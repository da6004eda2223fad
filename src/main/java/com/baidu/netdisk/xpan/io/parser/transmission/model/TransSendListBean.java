/*
 * Extends the shared file entry with the send path, a send status code and the receiver id for the
 * send-box list. Its parcel layout is the base entry's nine fields, then these three, then the
 * nine base fields again. The parcel constructor reads that same sequence, so each value lands in
 * its own field.
 */
package com.baidu.netdisk.xpan.io.parser.transmission.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TransSendListBean extends TransListBaseBean implements Parcelable {

    // ================ field =================
    // path
    @SerializedName(value = "path")
    public String path;

    // 状态
    @SerializedName(value = "send_status")
    public int sendStatus;

    @SerializedName(value = "receiver_id")
    public String receiverId;

    public static final Parcelable.Creator<TransSendListBean> CREATOR = new Parcelable
            .Creator<TransSendListBean>() {
        @Override
        public TransSendListBean createFromParcel(Parcel source) {
            return new TransSendListBean(source);
        }

        @Override
        public TransSendListBean[] newArray(int size) {
            return new TransSendListBean[size];
        }
    };

    // ================ constructor =================
    public TransSendListBean() {

    }

    /**
     * super(in) takes the first base block, and the next three reads take path, sendStatus and
     * receiverId. The reads below take the second base block, and dropping any of them would leave
     * the parcel position wrong for whatever is read after this bean.
     */
    protected TransSendListBean(Parcel in) {
        super(in);
        this.path = in.readString();
        this.sendStatus = in.readInt();
        this.receiverId = in.readString();
        // the base fields are written a second time after this class's own fields
        this.uuid = in.readString();
        this.tid = in.readString();
        this.fileType = in.readInt();
        this.fsId = in.readString();
        this.fileName = in.readString();
        this.size = in.readLong();
        this.md5 = in.readString();
        this.category = in.readInt();
        this.ctime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.path);
        dest.writeInt(this.sendStatus);
        dest.writeString(this.receiverId);
        dest.writeString(this.uuid);
        dest.writeString(this.tid);
        dest.writeInt(this.fileType);
        dest.writeString(this.fsId);
        dest.writeString(this.fileName);
        dest.writeLong(this.size);
        dest.writeString(this.md5);
        dest.writeInt(this.category);
        dest.writeLong(this.ctime);
    }
}
