package com.baidu.netdisk.xpan.io.parser.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

/**
 * A file on a NAS device: its path there, its name and its size (what an upload to the device
 * sends as path and filesize).
 */
public class NASFile implements Parcelable, NoProguard {

    @SerializedName("path")
    public String path;

    @SerializedName("server_filename")
    public String fileName;

    @SerializedName("size")
    public long size;

    public NASFile() {
    }

    protected NASFile(Parcel in) {
        path = in.readString();
        fileName = in.readString();
        size = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(fileName);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NASFile> CREATOR = new Creator<NASFile>() {
        @Override
        public NASFile createFromParcel(Parcel in) {
            return new NASFile(in);
        }

        @Override
        public NASFile[] newArray(int size) {
            return new NASFile[size];
        }
    };
}
