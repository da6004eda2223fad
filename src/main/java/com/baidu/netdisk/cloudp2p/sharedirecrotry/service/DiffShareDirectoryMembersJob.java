package com.baidu.netdisk.cloudp2p.sharedirecrotry.service;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.service.CloudP2PJob;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

/**
 * Fetches the changes of the members of a shared folder since the last diff; afterwards the next diff runs at low priority.
 */
public class DiffShareDirectoryMembersJob extends CloudP2PJob {

    private final long mFileId;

    private final long mOwnerUk;

    public DiffShareDirectoryMembersJob(Context context, long fileId, long ownerUk, ResultReceiver receiver, String bduss, String uid) {
        super("DiffShareDirectoryMembersJob", context, null, receiver, bduss, uid);
        mFileId = fileId;
        mOwnerUk = ownerUk;
    }

    @Override
    protected Bundle request() throws Exception {
        Bundle bundle = call("sharedir/member/diff", "fid", mFileId, "owner_uk", mOwnerUk);
        ConfigPreferences.getInstance().putBoolean("diff_share_directory_member_result_" + mFileId + "_" + mOwnerUk,
                true);
        ConfigPreferences.getInstance().commit();
        return bundle;
    }
}
