/*
 * Carries a cloud file's path, id and size across a Parcel and rebuilds it on the other side
 * through CREATOR, with both directions writing and reading the fields in one fixed order.
 */
package com.baidu.swan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A cloud file handed to a mini program: its path, id (fs_id) and size.
 */
public class SwanCloudFile implements Parcelable {

    public final String path;

    public final long fsId;

    public final long size;

    public SwanCloudFile(String path, long fsId, long size) {
        this.path = path;
        this.fsId = fsId;
        this.size = size;
    }

    protected SwanCloudFile(Parcel in) {
        // Reads in the same order writeToParcel writes, and changing one order without the other
        // mixes up the fields.
        path = in.readString();
        fsId = in.readLong();
        size = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(fsId);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags.
        return 0;
    }

    public static final Creator<SwanCloudFile> CREATOR = new Creator<SwanCloudFile>() {
        @Override
        public SwanCloudFile createFromParcel(Parcel in) {
            return new SwanCloudFile(in);
        }

        @Override
        public SwanCloudFile[] newArray(int size) {
            return new SwanCloudFile[size];
        }
    };
}
