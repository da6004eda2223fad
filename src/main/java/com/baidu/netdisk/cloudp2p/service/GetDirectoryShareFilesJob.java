/*
 * Passes this job, with its own intent, context and account, to ListMsgFilesJob.list and returns
 * that bundle unchanged, so both jobs use one listing path.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Lists a folder (EXTRA_INFO) inside a message's files, as ListMsgFilesJob.
 */
public class GetDirectoryShareFilesJob extends CloudP2PJob {

    public GetDirectoryShareFilesJob(Context context, Intent intent, ResultReceiver receiver, String bduss,
            String uid) {
        super("GetDirectoryShareFilesJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        return ListMsgFilesJob.list(this);
    }
}
