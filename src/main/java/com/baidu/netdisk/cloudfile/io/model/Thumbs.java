/*
 * Carries one thumbnail link, filled by Gson from the JSON field url1, and passes it between
 * Android components as a Parcelable whose parcel holds only that one string.
 */
package com.baidu.netdisk.cloudfile.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The thumbnail links the server gives for an image or video file.
 */
public class Thumbs implements Parcelable {

    @SerializedName("url1")
    public String url1;

    public Thumbs() {
    }

    protected Thumbs(Parcel in) {
        // Reads back the single string writeToParcel writes; a field added later must be written
        // and read in the same order.
        url1 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Thumbs> CREATOR = new Creator<Thumbs>() {
        @Override
        public Thumbs createFromParcel(Parcel in) {
            return new Thumbs(in);
        }

        @Override
        public Thumbs[] newArray(int size) {
            return new Thumbs[size];
        }
    };
}
