/*
 * Gson-mapped record of one video file, with its thumbnail links nested as a
 * SmartCustomizeVideoThumb, that can be carried in a Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, because a Parcel stores values by position
 * with no names.
 */
package com.baidu.netdisk.xpan.io.parser.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SmartCustomizeVideo implements Parcelable {

    @SerializedName("fs_id")
    public String fsId;

    @SerializedName("thumbs")
    public SmartCustomizeVideoThumb thumbs;

    @SerializedName("server_filename")
    public String name;

    @SerializedName("path")
    public String path;

    @SerializedName("server_ctime")
    public long ctime;

    @SerializedName("server_mtime")
    public long mtime;

    @SerializedName("size")
    public long size;

    @SerializedName("md5")
    public String md5;

    /**
     * The JSON key left_time is stored under the name period, as a plain long with no unit
     * conversion here.
     */
    @SerializedName("left_time")
    public long period;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fsId);
        // The nested thumbnail object is written together with its class name so readParcelable
        // can rebuild it; a null thumbs round-trips as null.
        dest.writeParcelable(this.thumbs, flags);
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeLong(this.ctime);
        dest.writeLong(this.mtime);
        dest.writeLong(this.size);
        dest.writeString(this.md5);
        dest.writeLong(this.period);
    }

    public SmartCustomizeVideo() {
    }

    protected SmartCustomizeVideo(Parcel in) {
        this.fsId = in.readString();
        // Uses the thumbnail class's own class loader to resolve the class name that
        // writeParcelable stored.
        this.thumbs = in.readParcelable(SmartCustomizeVideoThumb.class.getClassLoader());
        this.name = in.readString();
        this.path = in.readString();
        this.ctime = in.readLong();
        this.mtime = in.readLong();
        this.size = in.readLong();
        this.md5 = in.readString();
        this.period = in.readLong();
    }

    public static final Parcelable.Creator<SmartCustomizeVideo> CREATOR = new Parcelable
            .Creator<SmartCustomizeVideo>() {
        @Override
        public SmartCustomizeVideo createFromParcel(Parcel source) {
            return new SmartCustomizeVideo(source);
        }

        @Override
        public SmartCustomizeVideo[] newArray(int size) {
            return new SmartCustomizeVideo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
