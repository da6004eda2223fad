package com.baidu.netdisk.kernel.architecture.net;

import android.os.Parcel;

/**
 * Base of the answers of the cloud API read straight into a model class by Gson.
 */
public class ApiResponse extends BaseResponse {

    public ApiResponse() {
    }

    protected ApiResponse(Parcel in) {
        super(in);
    }
}
