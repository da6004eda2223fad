/*
 * Holds one audio file of a play list as parsed from the server's filelist reply. It can be passed
 * between components as a Parcelable and is mapped field by field into the local file table by
 * PlaylistJob.saveFiles.
 */
package com.baidu.netdisk.audioservice.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 播单中的一个音频文件
 */
public class PlayListDetailItem implements Parcelable {

    /**
     * The fs id is kept as a string, which is how it is stored in the TEXT FS_ID column and sent
     * back in fsids arrays.
     */
    @SerializedName("fs_id")
    public String fsid;

    @SerializedName("server_filename")
    public String fileName;

    /**
     * Used as the match key when a drive rename updates file names in the local table.
     */
    @SerializedName("path")
    public String path;

    @SerializedName("size")
    public long size;

    /** 秒 */
    @SerializedName("mtime")
    public long mtime;

    public PlayListDetailItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one order without the
     * other scrambles the values.
     */
    protected PlayListDetailItem(Parcel in) {
        fsid = in.readString();
        fileName = in.readString();
        path = in.readString();
        size = in.readLong();
        mtime = in.readLong();
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fsid);
        dest.writeString(fileName);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(mtime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlayListDetailItem> CREATOR = new Creator<PlayListDetailItem>() {
        @Override
        public PlayListDetailItem createFromParcel(Parcel in) {
            return new PlayListDetailItem(in);
        }

        @Override
        public PlayListDetailItem[] newArray(int size) {
            return new PlayListDetailItem[size];
        }
    };
}
