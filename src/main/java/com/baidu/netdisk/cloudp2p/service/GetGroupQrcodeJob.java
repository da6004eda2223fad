package com.baidu.netdisk.cloudp2p.service;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.network.model.MyQrcodeResponse;

/**
 * Fetches the invitation QR card of a group; RESULT is the answer with its picture.
 */
public class GetGroupQrcodeJob extends CloudP2PJob {

    private final long mGroupId;

    public GetGroupQrcodeJob(ResultReceiver receiver, String bduss, String uid, long groupId) {
        super("GetGroupQrcodeJob", null, null, receiver, bduss, uid);
        mGroupId = groupId;
    }

    @Override
    protected Bundle request() throws Exception {
        return result(check(api().getGroupQrcode(mGroupId, MyQrcodeResponse.class)));
    }
}
