/*
 * Holds the folder id, owner uk and requested uks set at construction, and makes one
 * sharedir/member/get call with them, the uks passed through json().
 */
package com.baidu.netdisk.cloudp2p.sharedirecrotry.service;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.service.CloudP2PJob;

/**
 * Fetches members (uks) of a shared folder; RESULT is the answer.
 */
public class GetShareDirectoryMembersJob extends CloudP2PJob {

    private final long mFileId;

    private final long mOwnerUk;

    private final long[] mUks;

    public GetShareDirectoryMembersJob(Context context, long fileId, long ownerUk, long[] uks, ResultReceiver receiver,
            String bduss, String uid) {
        super("GetShareDirectoryMembersJob", context, null, receiver, bduss, uid);
        mFileId = fileId;
        mOwnerUk = ownerUk;
        mUks = uks;
    }

    @Override
    protected Bundle request() throws Exception {
        // The reply bundle from call is returned as is; the job stores nothing locally.
        return call("sharedir/member/get", "fid", mFileId, "owner_uk", mOwnerUk, "uks", json(mUks));
    }
}
