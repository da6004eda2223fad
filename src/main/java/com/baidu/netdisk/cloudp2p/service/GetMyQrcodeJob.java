package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.network.model.MyQrcodeResponse;

/**
 * Fetches the account's QR card; RESULT is the answer with its picture.
 */
public class GetMyQrcodeJob extends CloudP2PJob {

    public GetMyQrcodeJob(Context context, ResultReceiver receiver, String bduss, String uid) {
        super("GetMyQrcodeJob", context, null, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        return result(check(api().getMyQrcode(MyQrcodeResponse.class)));
    }
}
