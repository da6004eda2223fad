/*
 * Carries one subtitle's fields through a Parcel. writeToParcel writes all eleven fields in a
 * fixed order, and CREATOR rebuilds an instance by reading them back in that same order through
 * the protected constructor.
 */
package com.baidu.netdisk.preview.video.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A subtitle file that can go with a video: its cloud file, its display name and the time offset
 * (adjust) the user set for it.
 */
public class SubtitleInfo implements Parcelable {

    public String id;
    public long fsid;
    public String name;
    public String format;
    public String title;
    public int adjust;
    public String filePath;
    public String callback;
    public String display_name;
    public long size;
    public String md5;

    public SubtitleInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so adding, removing or reordering a field on one side alone shifts every later value.
     */
    protected SubtitleInfo(Parcel in) {
        id = in.readString();
        fsid = in.readLong();
        name = in.readString();
        format = in.readString();
        title = in.readString();
        adjust = in.readInt();
        filePath = in.readString();
        callback = in.readString();
        display_name = in.readString();
        size = in.readLong();
        md5 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(fsid);
        dest.writeString(name);
        dest.writeString(format);
        dest.writeString(title);
        dest.writeInt(adjust);
        dest.writeString(filePath);
        dest.writeString(callback);
        dest.writeString(display_name);
        dest.writeLong(size);
        dest.writeString(md5);
    }

    /**
     * Zero, since the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Shows only name, filePath and adjust.
        return "SubtitleInfo{name=" + name + ", filePath=" + filePath + ", adjust=" + adjust + "}";
    }

    /**
     * Parcelable needs this to unmarshal the object; newArray serves arrays of SubtitleInfo.
     */
    public static final Creator<SubtitleInfo> CREATOR = new Creator<SubtitleInfo>() {
        @Override
        public SubtitleInfo createFromParcel(Parcel in) {
            return new SubtitleInfo(in);
        }

        @Override
        public SubtitleInfo[] newArray(int size) {
            return new SubtitleInfo[size];
        }
    };
}
