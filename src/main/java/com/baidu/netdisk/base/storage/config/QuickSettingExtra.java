package com.baidu.netdisk.base.storage.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Marks a sign-in that came from the quick settings: the login screen carries it in its intent
 * ("config") and hands it on to the home page after the sign-in.
 */
public class QuickSettingExtra implements Parcelable {

    public QuickSettingExtra() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<QuickSettingExtra> CREATOR = new Creator<QuickSettingExtra>() {
        @Override
        public QuickSettingExtra createFromParcel(Parcel source) {
            return new QuickSettingExtra();
        }

        @Override
        public QuickSettingExtra[] newArray(int size) {
            return new QuickSettingExtra[size];
        }
    };
}
