/*
 * Names one source file by file_name and size, as Gson reads it from a list entry, and parcels the
 * name and then the size as a long.
 */
package com.baidu.netdisk.xpan.io.parser.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

public class SourceFile implements Parcelable, NoProguard {

    /**
     * 文件名
     */
    @SerializedName("file_name")
    public String fileName;

    /**
     * 文件大小
     */
    @SerializedName("size")
    public long size;

    /**
     * No other constructor is declared, so code outside the package and its subclasses obtains
     * instances through Gson or CREATOR.
     */
    protected SourceFile(Parcel in) {
        fileName = in.readString();
        size = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SourceFile> CREATOR = new Creator<SourceFile>() {
        @Override
        public SourceFile createFromParcel(Parcel in) {
            return new SourceFile(in);
        }

        @Override
        public SourceFile[] newArray(int size) {
            return new SourceFile[size];
        }
    };
}
