/*
 * Holds the pcode and msg strings that Gson reads from the "data" object of a generate-pcode
 * reply. It parcels both as strings so the pair can be passed between components.
 */
package com.baidu.netdisk.xpan.io.parser.transmission.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PCodeDataBean implements Parcelable {

    // ================ field =================
    @SerializedName(value = "pcode")
    public String pcode;

    @SerializedName(value = "msg")
    public String msg;

    public static final Parcelable.Creator<PCodeDataBean> CREATOR = new Parcelable
            .Creator<PCodeDataBean>() {
        @Override
        public PCodeDataBean createFromParcel(Parcel source) {
            return new PCodeDataBean(source);
        }

        @Override
        public PCodeDataBean[] newArray(int size) {
            return new PCodeDataBean[size];
        }
    };

    // ================ constructor =================
    public PCodeDataBean() {

    }

    /**
     * Reads pcode and then msg, the same order writeToParcel uses. A string written as null comes
     * back as null.
     */
    protected PCodeDataBean(Parcel in) {
        this.pcode = in.readString();
        this.msg = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pcode);
        dest.writeString(this.msg);
    }
}
