/*
 * Holds three image URLs and an icon string from JSON and chooses among the URLs. getThumbnailUrl
 * starts from url3 and getSmallThumbnailUrl starts from url1, each skipping null or empty strings.
 * The four strings travel through Parcel in a fixed order. ShareFileInfoBean nests this object and
 * relies on that order when it reads the object back.
 */
package com.baidu.netdisk.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ThumbsInfoBean implements Parcelable {

    private static final String TAG = "ThumbsInfoBean";

    @SerializedName("url1")
    public String mUrl1;

    @SerializedName("url2")
    public String mUrl2;

    @SerializedName("url3")
    public String mUrl3;

    @SerializedName("icon")
    public String mIcon;


    /**
     * Falls back from url3 to url2 to url1, and returns url1 as it stands even when it is empty or
     * null. Example: url3 "", url2 "m", url1 "s" returns "m".
     */
    public String getThumbnailUrl() {
        if (!TextUtils.isEmpty(mUrl3)) {
            return mUrl3;
        }
        if (!TextUtils.isEmpty(mUrl2)) {
            return mUrl2;
        }
        return mUrl1;
    }

    /**
     * Uses the reverse order of getThumbnailUrl. With url1 null, url2 "" and url3 "L" it returns
     * "L". When all three are empty it returns url3, which may be null.
     */
    public String getSmallThumbnailUrl() {
        if (!TextUtils.isEmpty(mUrl1)) {
            return mUrl1;
        }
        if (!TextUtils.isEmpty(mUrl2)) {
            return mUrl2;
        }
        return mUrl3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl1);
        dest.writeString(mUrl2);
        dest.writeString(mUrl3);
        dest.writeString(mIcon);
    }

    public static final Parcelable.Creator<ThumbsInfoBean> CREATOR = new Parcelable.Creator<ThumbsInfoBean>() {

        /**
         * Create ThumbsInfoBean from parcel
         */
        public ThumbsInfoBean createThumbsInfoBean(Parcel in) {
            return new ThumbsInfoBean(in);
        }

        /**
         * Create array for ThumbsInfoBean.
         */
        public ThumbsInfoBean[] createThumbsInfoBeanArray(int size) {
            return new ThumbsInfoBean[size];
        }

        @Override
        public ThumbsInfoBean createFromParcel(Parcel source) {
            return createThumbsInfoBean(source);
        }

        @Override
        public ThumbsInfoBean[] newArray(int size) {
            return createThumbsInfoBeanArray(size);
        }


    };


    /**
     * Reads the strings in the order writeToParcel wrote them; mIcon comes last and is not used by
     * either getter.
     */
    public ThumbsInfoBean(Parcel in) {
        mUrl1 = in.readString();
        mUrl2 = in.readString();
        mUrl3 = in.readString();
        mIcon = in.readString();
    }
}
