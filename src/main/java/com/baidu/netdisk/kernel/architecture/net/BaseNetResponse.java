package com.baidu.netdisk.kernel.architecture.net;

import android.os.Parcel;

/**
 * Base of the answers read by the request classes of base.network (NetworkTask parsers).
 */
public class BaseNetResponse extends BaseResponse {

    public BaseNetResponse() {
    }

    protected BaseNetResponse(Parcel in) {
        super(in);
    }
}
