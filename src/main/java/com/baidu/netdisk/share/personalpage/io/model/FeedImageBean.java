/*
 * Parcelable wrapper around a single feed id string. writeToParcel and the Parcel constructor use
 * one writeString and one readString on the same slot.
 */
package com.baidu.netdisk.share.personalpage.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture of a personal page feed: which feed it belongs to.
 */
public class FeedImageBean implements Parcelable {

    public String mFeedId;

    public FeedImageBean(String feedId) {
        mFeedId = feedId;
    }

    /**
     * Reads the one string that writeToParcel wrote; any new field must be written and read in the
     * same order in both places.
     */
    protected FeedImageBean(Parcel in) {
        mFeedId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFeedId);
    }

    @Override
    public int describeContents() {
        // Carries no file descriptors, so no content flags are reported.
        return 0;
    }

    public static final Creator<FeedImageBean> CREATOR = new Creator<FeedImageBean>() {
        @Override
        public FeedImageBean createFromParcel(Parcel in) {
            return new FeedImageBean(in);
        }

        @Override
        public FeedImageBean[] newArray(int size) {
            return new FeedImageBean[size];
        }
    };
}
