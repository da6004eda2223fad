/*
 * Gson-mapped set of thumbnail strings for a video, an icon and three URL slots, all nullable and
 * parcelled as four strings.
 */
package com.baidu.netdisk.xpan.io.parser.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SmartCustomizeVideoThumb implements Parcelable {

    @SerializedName("icon")
    public String icon;

    /**
     * The three url fields come from separate JSON keys; nothing here ranks them or picks between
     * them.
     */
    @SerializedName("url1")
    public String url1;

    @SerializedName("url2")
    public String url2;

    @SerializedName("url3")
    public String url3;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four strings are written in declaration order and read back in that same order; a
        // null field is written as a null string and read back as null.
        dest.writeString(this.icon);
        dest.writeString(this.url1);
        dest.writeString(this.url2);
        dest.writeString(this.url3);
    }

    public SmartCustomizeVideoThumb() {
    }

    protected SmartCustomizeVideoThumb(Parcel in) {
        this.icon = in.readString();
        this.url1 = in.readString();
        this.url2 = in.readString();
        this.url3 = in.readString();
    }

    public static final Parcelable.Creator<SmartCustomizeVideoThumb> CREATOR = new Parcelable
            .Creator<SmartCustomizeVideoThumb>() {
        @Override
        public SmartCustomizeVideoThumb createFromParcel(Parcel source) {
            return new SmartCustomizeVideoThumb(source);
        }

        @Override
        public SmartCustomizeVideoThumb[] newArray(int size) {
            return new SmartCustomizeVideoThumb[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
