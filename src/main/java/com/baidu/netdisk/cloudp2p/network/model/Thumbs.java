/*
 * Holds three image URLs and an icon string from the JSON keys url1 to url3 and icon. It passes
 * them through Parcel as four strings in a fixed order. toString renders all four into one
 * bracketed string.
 */
package com.baidu.netdisk.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Thumbs implements Parcelable {

    @SerializedName("url1")
    public String mUrl1;

    @SerializedName("url2")
    public String mUrl2;

    @SerializedName("url3")
    public String mUrl3;

    @SerializedName("icon")
    public String mIcon;

    @Override
    public void writeToParcel(Parcel dest, int file) {
        dest.writeString(mUrl1);
        dest.writeString(mUrl2);
        dest.writeString(mUrl3);
        dest.writeString(mIcon);
    }

    public static final Parcelable.Creator<Thumbs> CREATOR = new Parcelable.Creator<Thumbs>() {

        /**
         * Create Thumbs from parcel
         */
        public Thumbs createThumbs(Parcel in) {
            return new Thumbs(in);
        }

        /**
         * Create array for Thumbs.
         */
        public Thumbs[] createThumbsArray(int size) {
            return new Thumbs[size];
        }

        @Override
        public Thumbs createFromParcel(Parcel source) {
            return createThumbs(source);
        }

        @Override
        public Thumbs[] newArray(int size) {
            return createThumbsArray(size);
        }
    };

    /**
     * Reads the four strings in the order writeToParcel wrote them; null values come back as null.
     */
    protected Thumbs(Parcel in) {
        mUrl1 = in.readString();
        mUrl2 = in.readString();
        mUrl3 = in.readString();
        mIcon = in.readString();
    }

    @Override
    public String toString() {
        // A null field is appended as the text "null" by StringBuilder, so the result always shows
        // four entries. For example, mUrl1 "a" with the others null begins "[url1:a url2:null".
        StringBuilder sbBuf = new StringBuilder();
        sbBuf.append("[url1:");
        sbBuf.append(mUrl1);
        sbBuf.append(" url2:");
        sbBuf.append(mUrl2);
        sbBuf.append(" url3:");
        sbBuf.append(mUrl3);
        sbBuf.append(" icon");
        sbBuf.append(mIcon);
        sbBuf.append("]");
        return sbBuf.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
