/*
 * Holds one page of receive-box detail entries and a has_more flag, which Gson parses from the
 * "has_more" and "list" keys. Parceling writes hasMore and then the entries as a typed list. The
 * parcel constructor reads them back in the same order and rebuilds each entry through
 * TransReceiverListDetailBean.CREATOR.
 */
package com.baidu.netdisk.xpan.io.parser.transmission.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TransReceiverListDetailResponse extends BaseNetResponse
        implements Parcelable, NoProguard {

    // ================ field =================
    @SerializedName(value = "has_more")
    public int hasMore;

    @SerializedName(value = "list")
    public ArrayList<TransReceiverListDetailBean> tasks;

    public static final Parcelable.Creator<TransReceiverListDetailResponse> CREATOR =
            new Parcelable.Creator<TransReceiverListDetailResponse>() {
        @Override
        public TransReceiverListDetailResponse createFromParcel(Parcel source) {
            return new TransReceiverListDetailResponse(source);
        }

        @Override
        public TransReceiverListDetailResponse[] newArray(int size) {
            return new TransReceiverListDetailResponse[size];
        }
    };

    // ================ constructor =================
    public TransReceiverListDetailResponse() {

    }

    /**
     * createTypedArrayList returns null when a null list was written. Code that reads a parceled
     * response must therefore handle tasks being null as well as empty.
     */
    protected TransReceiverListDetailResponse(Parcel in) {
        this.hasMore = in.readInt();
        this.tasks = in.createTypedArrayList(TransReceiverListDetailBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.hasMore);
        dest.writeTypedList(this.tasks);
    }
}
