/*
 * Describes one file entry shared by the send and receive transfer lists. Gson maps the JSON keys
 * onto the public fields, isFile separates plain files from folders and union entries, and the
 * Parcelable methods copy all nine fields in a fixed order. TransSendListBean and
 * TransReceiverListDetailBean extend this class and call its parcel constructor and writeToParcel
 * first, so this order is the start of their parcels.
 */
package com.baidu.netdisk.xpan.io.parser.transmission.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TransListBaseBean implements Parcelable {

    // ================ static field =================
    public static final int FILE_TYPE_NORMAL = 0;
    public static final int FILE_TYPE_DIR = 1;
    public static final int FILE_TYPE_UNION = 2;

    public static final int SAVE_STATUS_NO = 0;
    public static final int SAVE_STATUS_YES = 1;

    // ================ field =================
    @SerializedName(value = "uuid")
    public String uuid;

    // 传输id
    @SerializedName(value = "tid")
    public String tid;

    // 文件类型：0 for 文件，1 for 文件夹， 2 for 融合
    @SerializedName(value = "file_type")
    public int fileType;

    @SerializedName(value = "fs_id")
    public String fsId;

    @SerializedName(value = "file_name")
    public String fileName;

    // 文件总大小
    @SerializedName(value = "size")
    public long size;

    @SerializedName(value = "md5")
    public String md5;

    @SerializedName(value = "category")
    public int category;

    @SerializedName(value = "ctime")
    public long ctime;

    public static final Parcelable.Creator<TransListBaseBean> CREATOR = new Parcelable
            .Creator<TransListBaseBean>() {
        @Override
        public TransListBaseBean createFromParcel(Parcel source) {
            return new TransListBaseBean(source);
        }

        @Override
        public TransListBaseBean[] newArray(int size) {
            return new TransListBaseBean[size];
        }
    };

    // ================ constructor =================
    public TransListBaseBean() {

    }

    /**
     * Each read here must line up with the write of the same field in writeToParcel. A subclass's
     * own fields begin right after the ninth value, ctime.
     */
    protected TransListBaseBean(Parcel in) {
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

    // ================ method =================
    public boolean isFile() {
        // Counts only code 0 as a file. A folder (1), a union entry (2) or any unknown code
        // returns false.
        return fileType == FILE_TYPE_NORMAL;
    }
}
