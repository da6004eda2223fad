/*
 * Carries the server's reply to creating or renaming a play list, with the resulting list in data.
 * data is parcelled after BaseResponse's own fields.
 */
package com.baidu.netdisk.audioservice.network.response;

import android.os.Parcel;

import com.baidu.netdisk.audioservice.ui.model.PlayListItem;
import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 播单改名的结果：改名后的播单
 */
public class EditPlayListResponse extends BaseResponse {

    @SerializedName("data")
    public PlayListItem data;

    public EditPlayListResponse() {
    }

    /**
     * Reads the base fields first and then data, in the order writeToParcel writes them. A null
     * data written by writeParcelable reads back as null.
     */
    protected EditPlayListResponse(Parcel in) {
        super(in);
        data = in.readParcelable(PlayListItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(data, flags);
    }

    public static final Creator<EditPlayListResponse> CREATOR = new Creator<EditPlayListResponse>() {
        @Override
        public EditPlayListResponse createFromParcel(Parcel in) {
            return new EditPlayListResponse(in);
        }

        @Override
        public EditPlayListResponse[] newArray(int size) {
            return new EditPlayListResponse[size];
        }
    };
}
