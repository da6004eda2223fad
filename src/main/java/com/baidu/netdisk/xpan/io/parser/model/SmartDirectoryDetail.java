/*
 * Extends SmartDirectory with a category, md5, size and a Thumbs object, writing and reading the
 * parent's Parcel layout before its own fields.
 */
package com.baidu.netdisk.xpan.io.parser.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.cloudfile.io.model.Thumbs;
import com.google.gson.annotations.SerializedName;

public class SmartDirectoryDetail extends SmartDirectory {

    @SerializedName("category")
    public int category;

    @SerializedName("md5")
    public String md5;

    @SerializedName("size")
    public long size;

    @SerializedName("thumbs")
    public Thumbs thumbs;

    public SmartDirectoryDetail() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first, so the Parcel constructor must call super(in) before it
        // reads the four fields added here.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.category);
        dest.writeString(this.md5);
        dest.writeLong(this.size);
        dest.writeParcelable(this.thumbs, flags);
    }

    protected SmartDirectoryDetail(Parcel in) {
        super(in);
        this.category = in.readInt();
        this.md5 = in.readString();
        this.size = in.readLong();
        // Thumbs is read with its own class loader; a null thumbs written by writeParcelable comes
        // back as null.
        this.thumbs = in.readParcelable(Thumbs.class.getClassLoader());
    }

    /**
     * This CREATOR hides the parent's, so a parcel written by this class must be read through
     * SmartDirectoryDetail.CREATOR to get the extra fields.
     */
    public static final Parcelable.Creator<SmartDirectoryDetail> CREATOR = new
            Parcelable.Creator<SmartDirectoryDetail>() {
                @Override
                public SmartDirectoryDetail createFromParcel(Parcel source) {
                    return new SmartDirectoryDetail(source);
                }

                @Override
                public SmartDirectoryDetail[] newArray(int size) {
                    return new SmartDirectoryDetail[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }
}
