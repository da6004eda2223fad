/*
 * Holds one page of a transfer item's detail: the sender's name and avatar URL, a has_more flag
 * and the list of items, each of which Gson parses as a TransListBaseBean. The Parcelable methods
 * write hasMore first, then the two sender strings, then the typed list, and the parcel
 * constructor reads them back in that same order.
 */
package com.baidu.netdisk.xpan.io.parser.transmission.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TransItemDetailResponse extends BaseNetResponse implements Parcelable, NoProguard {

    // ================ field =================
    @SerializedName(value = "sender_name")
    public String senderName;

    @SerializedName(value = "sender_avatar_url")
    public String senderAvatarUrl;

    @SerializedName(value = "has_more")
    public int hasMore;

    @SerializedName(value = "list")
    public ArrayList<TransListBaseBean> tasks;

    public static final Parcelable.Creator<TransItemDetailResponse> CREATOR = new Parcelable
            .Creator<TransItemDetailResponse>() {
        @Override
        public TransItemDetailResponse createFromParcel(Parcel source) {
            return new TransItemDetailResponse(source);
        }

        @Override
        public TransItemDetailResponse[] newArray(int size) {
            return new TransItemDetailResponse[size];
        }
    };

    // ================ constructor =================
    public TransItemDetailResponse() {

    }

    /**
     * Rebuilds the list through TransListBaseBean.CREATOR, one element per entry that
     * writeTypedList wrote. If a null list was written, tasks comes back null here rather than
     * empty.
     */
    protected TransItemDetailResponse(Parcel in) {
        this.hasMore = in.readInt();
        this.senderName = in.readString();
        this.senderAvatarUrl = in.readString();
        this.tasks = in.createTypedArrayList(TransListBaseBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.hasMore);
        dest.writeString(this.senderName);
        dest.writeString(this.senderAvatarUrl);
        dest.writeTypedList(this.tasks);
    }
}
