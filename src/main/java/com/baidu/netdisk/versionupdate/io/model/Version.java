package com.baidu.netdisk.versionupdate.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The newest version of the app the update check found: its name and code, and whether the update
 * is forced (forceUpdate 1).
 */
public class Version implements Parcelable {

    public String version;

    public int versionCode;

    public int forceUpdate;

    public Version() {
    }

    protected Version(Parcel in) {
        version = in.readString();
        versionCode = in.readInt();
        forceUpdate = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeInt(versionCode);
        dest.writeInt(forceUpdate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Version> CREATOR = new Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel in) {
            return new Version(in);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };
}
