/*
 * Gson-mapped entry for a directory or file in a listing, holding a path, name, id and three
 * timestamps, made parcelable so entries can be passed between components. SmartDirectoryDetail
 * extends it and depends on this class writing and reading its own fields first.
 */
package com.baidu.netdisk.xpan.io.parser.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SmartDirectory implements Parcelable {

    /**
     * 取消所有
     */
    public static final int ACTION_TYPE_ALL = 1;
    /**
     * 取消部分
     */
    public static final int ACTION_TYPE_PART = 2;
    /**
     * 开启
     */
    public static final int ACTION_TYPE_NON = 3;

    /**
     * Sort keys as strings; the two server time keys and ctime equal the JSON names of the
     * timestamp fields below, while name differs from the server_filename key.
     */
    public static final String SORT_TYPE_NAME = "name";
    public static final String SORT_TYPE_CTIME = "ctime";
    public static final String SORT_TYPE_C_SERVER_TIME = "server_ctime";
    public static final String SORT_TYPE_MTIME = "server_mtime";

    @SerializedName("path")
    public String path;

    @SerializedName("server_filename")
    public String serverFileName;

    @SerializedName("fs_id")
    public String fsId;

    @SerializedName("server_ctime")
    public long serverCTime;

    @SerializedName("server_mtime")
    public long serverMTime;

    /**
     * Comes from a ctime key separate from server_ctime; both are stored as plain longs with no
     * conversion.
     */
    @SerializedName("ctime")
    public long cTime;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Subclasses append their fields after these six, so adding a field here shifts every
        // subclass field and needs matching changes in both this method and the Parcel
        // constructor.
        dest.writeString(this.path);
        dest.writeString(this.serverFileName);
        dest.writeString(this.fsId);
        dest.writeLong(this.serverCTime);
        dest.writeLong(this.serverMTime);
        dest.writeLong(this.cTime);
    }

    public SmartDirectory() {
    }

    protected SmartDirectory(Parcel in) {
        this.path = in.readString();
        this.serverFileName = in.readString();
        this.fsId = in.readString();
        this.serverCTime = in.readLong();
        this.serverMTime = in.readLong();
        this.cTime = in.readLong();
    }

    public static final Parcelable.Creator<SmartDirectory> CREATOR = new Parcelable.Creator<SmartDirectory>() {
        @Override
        public SmartDirectory createFromParcel(Parcel source) {
            return new SmartDirectory(source);
        }

        @Override
        public SmartDirectory[] newArray(int size) {
            return new SmartDirectory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
