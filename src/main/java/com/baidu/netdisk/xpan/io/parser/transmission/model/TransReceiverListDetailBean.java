/*
 * Extends the shared file entry with a status code and the sender's name, avatar URL and id, which
 * Gson reads from a receive-box detail list. Its parcel layout is the base entry's nine fields,
 * then these four, then the nine base fields again. The parcel constructor reads that layout in
 * the same sequence.
 */
package com.baidu.netdisk.xpan.io.parser.transmission.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TransReceiverListDetailBean extends TransListBaseBean implements Parcelable {

    // ================ field =================
    @SerializedName(value = "status")
    public int status;

    @SerializedName(value = "sender_name")
    public String senderName;

    @SerializedName(value = "sender_avatar_url")
    public String senderAvatarUrl;

    @SerializedName(value = "sender_id")
    public String senderId;

    public static final Parcelable.Creator<TransReceiverListDetailBean> CREATOR =
            new Parcelable.Creator<TransReceiverListDetailBean>() {
        @Override
        public TransReceiverListDetailBean createFromParcel(Parcel source) {
            return new TransReceiverListDetailBean(source);
        }

        @Override
        public TransReceiverListDetailBean[] newArray(int size) {
            return new TransReceiverListDetailBean[size];
        }
    };

    // ================ constructor =================
    public TransReceiverListDetailBean() {

    }

    /**
     * super(in) takes the first copy of the base fields, and the next four reads take status and
     * the three sender strings. The reads below take the second copy, setting the base fields
     * again to the values that were written from the same fields.
     */
    protected TransReceiverListDetailBean(Parcel in) {
        super(in);
        this.status = in.readInt();
        this.senderName = in.readString();
        this.senderAvatarUrl = in.readString();
        this.senderId = in.readString();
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
        // Writes status and the sender strings between the two base-field blocks. This sequence
        // must stay identical to the parcel constructor's reads.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.status);
        dest.writeString(this.senderName);
        dest.writeString(this.senderAvatarUrl);
        dest.writeString(this.senderId);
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
