/*
 * Immutable pair of a folder's server id and the property value to give it, passed between
 * components as a Parcel. The Parcel constructor reads fid and then property, the order
 * writeToParcel writes them, and CREATOR rebuilds instances through that constructor.
 */
package com.baidu.netdisk.cloudfile.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The album type (file_property) to set on one folder, named by its server id.
 */
public class DirectoryAttribute implements Parcelable {

    public final long fid;
    public final int property;

    public DirectoryAttribute(long fid, int property) {
        this.fid = fid;
        this.property = property;
    }

    /**
     * The order must match writeToParcel: the long first, then the int.
     */
    protected DirectoryAttribute(Parcel in) {
        fid = in.readLong();
        property = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fid);
        dest.writeInt(property);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DirectoryAttribute> CREATOR = new Creator<DirectoryAttribute>() {
        @Override
        public DirectoryAttribute createFromParcel(Parcel in) {
            return new DirectoryAttribute(in);
        }

        @Override
        public DirectoryAttribute[] newArray(int size) {
            return new DirectoryAttribute[size];
        }
    };
}
