package com.baidu.netdisk.cloudp2p.sharedirecrotry.service;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.service.CloudP2PJob;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

/**
 * Forgets what is known locally of the members of a shared folder, so that the next diff fetches
 * them all again.
 */
public class CleanLocalMemberJob extends CloudP2PJob {

    private final long mFileId;

    private final long mOwnerUk;

    public CleanLocalMemberJob(Context context, long fileId, long ownerUk, ResultReceiver receiver, String bduss,
            String uid) {
        super("CleanLocalMemberJob", context, null, receiver, bduss, uid);
        mFileId = fileId;
        mOwnerUk = ownerUk;
    }

    @Override
    protected Bundle request() throws Exception {
        ConfigPreferences.getInstance().remove("diff_share_directory_member_result_" + mFileId + "_" + mOwnerUk);
        ConfigPreferences.getInstance().commit();
        return null;
    }
}
