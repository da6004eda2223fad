/*
 * Immutable description of one item in a move or copy, carried between components as a Parcel. Its
 * three strings and the folder flag are written and read back in one fixed order, and CREATOR
 * rebuilds instances through the Parcel constructor.
 */
package com.baidu.netdisk.cloudfile.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file of a move or copy: its path, the name it gets at the destination, its type and whether
 * it is a folder.
 */
public class MoveCopyFile implements Parcelable {

    public final String path;
    public final String newName;
    public final String type;
    public final boolean isDir;

    public MoveCopyFile(String path, String newName, String type, boolean isDir) {
        this.path = path;
        this.newName = newName;
        this.type = type;
        this.isDir = isDir;
    }

    /**
     * Any of the strings may be null, since Parcel returns null strings as null. The boolean is
     * carried as one byte, and any non-zero byte reads as true.
     */
    protected MoveCopyFile(Parcel in) {
        path = in.readString();
        newName = in.readString();
        type = in.readString();
        isDir = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(newName);
        dest.writeString(type);
        dest.writeByte((byte) (isDir ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MoveCopyFile> CREATOR = new Creator<MoveCopyFile>() {
        @Override
        public MoveCopyFile createFromParcel(Parcel in) {
            return new MoveCopyFile(in);
        }

        @Override
        public MoveCopyFile[] newArray(int size) {
            return new MoveCopyFile[size];
        }
    };
}
