package com.baidu.netdisk.cloudp2p.sharedirecrotry.service;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.service.CloudP2PJob;

/**
 * Changes how a member (peopleUk) is related to the owner of a shared folder (the relation shown
 * next to the name).
 */
public class ModifyRelationJob extends CloudP2PJob {

    private final long mOwnerUk;

    private final long mFileId;

    private final long mPeopleUk;

    private final String mRelation;

    public ModifyRelationJob(Context context, long ownerUk, long fileId, long peopleUk, String relation,
            ResultReceiver receiver, String bduss, String uid) {
        super("ModifyRelationJob", context, null, receiver, bduss, uid);
        mOwnerUk = ownerUk;
        mFileId = fileId;
        mPeopleUk = peopleUk;
        mRelation = relation;
    }

    @Override
    protected Bundle request() throws Exception {
        return call("sharedir/member/relation", "owner_uk", mOwnerUk, "fid", mFileId, "uk", mPeopleUk,
                "relation", mRelation);
    }
}
