/*
 * Holds a title, a userName and an surl string read by Gson. It parcels the three strings in that
 * order so the bean can be passed between components.
 */
package com.baidu.netdisk.xpan.io.parser.transmission.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TransPDataBean implements Parcelable {

    // ================ field =================
    @SerializedName(value = "title")
    public String title;

    @SerializedName(value = "userName")
    public String userName;

    @SerializedName(value = "surl")
    public String surl;

    public static final Parcelable.Creator<TransPDataBean> CREATOR = new Parcelable
            .Creator<TransPDataBean>() {
        @Override
        public TransPDataBean createFromParcel(Parcel source) {
            return new TransPDataBean(source);
        }

        @Override
        public TransPDataBean[] newArray(int size) {
            return new TransPDataBean[size];
        }
    };

    // ================ constructor =================
    public TransPDataBean() {

    }

    /**
     * Sets only title and surl, so userName stays null until assigned. writeToParcel still writes
     * userName, and it comes back null after a round trip.
     */
    public TransPDataBean(final String title, final String surl) {
        this.title = title;
        this.surl = surl;
    }

    /**
     * Reads the three strings in the same order writeToParcel writes them. Both methods must
     * change together if a field is added.
     */
    protected TransPDataBean(Parcel in) {
        this.title = in.readString();
        this.userName = in.readString();
        this.surl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.userName);
        dest.writeString(this.surl);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
