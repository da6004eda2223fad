/*
 * Carries the outcome of adding files to a play list. It adds no fields of its own: it only passes
 * parcel reading to BaseResponse and supplies the CREATOR, so the result can travel in a
 * ResultReceiver bundle.
 */
package com.baidu.netdisk.audioservice.network.response;

import android.os.Parcel;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;

/**
 * 向播单添加文件的结果；errno 50003 表示超出播单的文件上限
 */
public class AddToPlayListResponse extends BaseResponse {

    public AddToPlayListResponse() {
    }

    protected AddToPlayListResponse(Parcel in) {
        super(in);
    }

    public static final Creator<AddToPlayListResponse> CREATOR = new Creator<AddToPlayListResponse>() {
        @Override
        public AddToPlayListResponse createFromParcel(Parcel in) {
            return new AddToPlayListResponse(in);
        }

        @Override
        public AddToPlayListResponse[] newArray(int size) {
            return new AddToPlayListResponse[size];
        }
    };
}
