/*
 * Holds the points balance and waiting count. Gson fills them through the SerializedName keys, and
 * the object travels in a Bundle as a Parcelable.
 */
package com.baidu.netdisk.mypoint.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

/**
 * The account's points as the server words them: the balance text and the points waiting to be
 * taken.
 */
public class MyPointResponse extends BaseNetResponse implements Parcelable {

    @SerializedName("balance")
    public String balance;

    @SerializedName("wait_receive")
    public int waitReceive;

    public MyPointResponse() {
    }

    /**
     * Reads in the same order writeToParcel writes: the string first, then the int. Changing one
     * order without the other would mix up the fields.
     */
    protected MyPointResponse(Parcel in) {
        balance = in.readString();
        waitReceive = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(balance);
        dest.writeInt(waitReceive);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract needs this creator so the receiver side can rebuild the response
     * from the Bundle.
     */
    public static final Creator<MyPointResponse> CREATOR = new Creator<MyPointResponse>() {
        @Override
        public MyPointResponse createFromParcel(Parcel in) {
            return new MyPointResponse(in);
        }

        @Override
        public MyPointResponse[] newArray(int size) {
            return new MyPointResponse[size];
        }
    };
}
