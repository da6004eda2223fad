package com.baidu.netdisk.cloudp2p.network.model;

import android.os.Parcel;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;

/**
 * The answer of a friends, groups or chats call: errno (0 = success), errmsg, alertmsg.
 */
public class CloudP2PResponse extends BaseResponse {

    public CloudP2PResponse() {
    }

    protected CloudP2PResponse(Parcel in) {
        super(in);
    }
}
