package com.baidu.netdisk.mypoint.model;

import android.os.Parcel;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 积分余额
 */
public class MyPointResponse extends BaseResponse {

    @SerializedName("balance")
    public String balance;

    public MyPointResponse() {
    }

    protected MyPointResponse(Parcel in) {
        super(in);
        balance = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(balance);
    }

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
