/*
 * Parcelable with no fields, so writeToParcel writes nothing and the Parcel constructor reads
 * nothing.
 */
package com.baidu.netdisk.open.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 请求授权的外部应用，随授权intent传递
 */
public class AppInfo implements Parcelable {

    public AppInfo() {
    }

    /**
     * A field added to this class must be written in writeToParcel and read here in the same
     * order.
     */
    protected AppInfo(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
