/*
 * Makes one sharedir/member/list call for the folder id and owner uk given at construction; the
 * bundle from call is returned unchanged and nothing is stored locally.
 */
package com.baidu.netdisk.cloudp2p.sharedirecrotry.service;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.service.CloudP2PJob;


/**
 * Lists the members of a shared folder; RESULT is the answer.
 */
public class ListShareDirectoryMembersJob extends CloudP2PJob {

    private final long mFileId;

    private final long mOwnerUk;

    public ListShareDirectoryMembersJob(Context context, long fileId, long ownerUk, ResultReceiver receiver, String bduss, String uid) {
        super("ListShareDirectoryMembersJob", context, null, receiver, bduss, uid);
        mFileId = fileId;
        mOwnerUk = ownerUk;
    }

    @Override
    protected Bundle request() throws Exception {
        return call("sharedir/member/list", "fid", mFileId, "owner_uk", mOwnerUk);
    }
}
