/*
 * Gson fills the more-pages flag and the task list from has_more and list; across a Parcel only
 * those two travel, hasMore first, and base-class fields are not written.
 */
package com.baidu.netdisk.xpan.io.parser.transmission.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 发送记录的一页。
 */
public class TransSendListResponse extends BaseNetResponse implements Parcelable, NoProguard {

    @SerializedName(value = "has_more")
    public int hasMore;

    @SerializedName(value = "list")
    public ArrayList<TransSendListBean> tasks;

    public static final Parcelable.Creator<TransSendListResponse> CREATOR =
            new Parcelable.Creator<TransSendListResponse>() {
        @Override
        public TransSendListResponse createFromParcel(Parcel source) {
            return new TransSendListResponse(source);
        }

        @Override
        public TransSendListResponse[] newArray(int size) {
            return new TransSendListResponse[size];
        }
    };

    public TransSendListResponse() {
    }

    /**
     * Same order as writeToParcel: the int, then the typed list; a list written as null comes back
     * null.
     */
    protected TransSendListResponse(Parcel in) {
        this.hasMore = in.readInt();
        this.tasks = in.createTypedArrayList(TransSendListBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * super.writeToParcel is not called, so what BaseNetResponse holds comes back at its defaults
     * after a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.hasMore);
        dest.writeTypedList(this.tasks);
    }
}
