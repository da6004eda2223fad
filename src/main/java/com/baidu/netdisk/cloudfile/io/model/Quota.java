/*
 * Filled by Gson from the SerializedName fields through the no-argument constructor, or rebuilt
 * from a Parcel that carries total and then used.
 */
package com.baidu.netdisk.cloudfile.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The user's space: total and used, in bytes.
 */
public class Quota implements Parcelable {

    @SerializedName("total")
    public long total;

    @SerializedName("used")
    public long used;

    public Quota() {
    }

    /**
     * Reads total before used, the order writeToParcel writes them.
     */
    protected Quota(Parcel in) {
        total = in.readLong();
        used = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(total);
        dest.writeLong(used);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Quota> CREATOR = new Creator<Quota>() {
        @Override
        public Quota createFromParcel(Parcel in) {
            return new Quota(in);
        }

        @Override
        public Quota[] newArray(int size) {
            return new Quota[size];
        }
    };
}
