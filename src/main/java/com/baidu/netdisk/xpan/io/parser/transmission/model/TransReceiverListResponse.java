/*
 * Holds one page of receive-box entries and the has_more flag from the list response. Unlike the
 * detail responses, it parcels the list with writeList, which stores each element together with
 * its class name. It reads the list back with readList, using TransReceiverListBean's class loader
 * to find that class.
 */
package com.baidu.netdisk.xpan.io.parser.transmission.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TransReceiverListResponse extends BaseNetResponse
        implements Parcelable, NoProguard {

    // ================ field =================
    @SerializedName(value = "has_more")
    public int hasMore;

    @SerializedName(value = "list")
    public ArrayList<TransReceiverListBean> tasks;


    public static final Parcelable.Creator<TransReceiverListResponse> CREATOR =
            new Parcelable.Creator<TransReceiverListResponse>() {
        @Override
        public TransReceiverListResponse createFromParcel(Parcel source) {
            return new TransReceiverListResponse(source);
        }

        @Override
        public TransReceiverListResponse[] newArray(int size) {
            return new TransReceiverListResponse[size];
        }
    };

    // ================ constructor =================
    public TransReceiverListResponse() {

    }

    protected TransReceiverListResponse(Parcel in) {
        this.hasMore = in.readInt();
        // readList appends into an existing list, so tasks must be created first. As a result, a
        // list written as null comes back here as an empty list rather than null.
        this.tasks = new ArrayList<TransReceiverListBean>();
        in.readList(this.tasks, TransReceiverListBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.hasMore);
        dest.writeList(this.tasks);
    }


}
