/*
 * Holds one cloud drive file as sent in a share message. It is built by Gson from the server's
 * JSON, by copying a CloudFile, or from a Parcel, and it can also go through Java serialization.
 * Each field takes the server key named in its annotation.
 */
package com.baidu.netdisk.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A file of the account's cloud drive sent in a message.
 */
public class ShareFile implements Parcelable, Serializable {

    /**
     * Pinned so Java serialization does not derive a UID from the class shape; changing it makes
     * instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("fs_id")
    public long id;

    @SerializedName("path")
    public String path;

    @SerializedName("server_filename")
    public String filename;

    @SerializedName("size")
    public long size;

    @SerializedName("isdir")
    public int isDir;

    @SerializedName("category")
    public int category;

    @SerializedName("server_ctime")
    public long serverCTime;

    @SerializedName("server_mtime")
    public long serverMTime;

    /**
     * Private, unlike the other fields, so outside code reads it only through getMd5; it is set
     * only by Gson, the copy constructor or the Parcel constructor.
     */
    @SerializedName("md5")
    private String md5;

    public ShareFile() {
    }

    /**
     * Copies every field one for one, md5 included; a null CloudFile throws here.
     */
    public ShareFile(CloudFile file) {
        id = file.id;
        path = file.path;
        filename = file.filename;
        size = file.size;
        isDir = file.isDir;
        category = file.category;
        serverCTime = file.serverCTime;
        serverMTime = file.serverMTime;
        md5 = file.md5;
    }

    public String getMd5() {
        return md5;
    }

    /**
     * The read order must match writeToParcel exactly; changing one without the other shifts every
     * later value.
     */
    protected ShareFile(Parcel in) {
        id = in.readLong();
        path = in.readString();
        filename = in.readString();
        size = in.readLong();
        isDir = in.readInt();
        category = in.readInt();
        serverCTime = in.readLong();
        serverMTime = in.readLong();
        md5 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(filename);
        dest.writeLong(size);
        dest.writeInt(isDir);
        dest.writeInt(category);
        dest.writeLong(serverCTime);
        dest.writeLong(serverMTime);
        dest.writeString(md5);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareFile> CREATOR = new Creator<ShareFile>() {
        @Override
        public ShareFile createFromParcel(Parcel in) {
            return new ShareFile(in);
        }

        @Override
        public ShareFile[] newArray(int size) {
            return new ShareFile[size];
        }
    };
}
