/*
 * Calls listMessageFiles with the message and paging extras, checks the response and wraps it as
 * the result; nothing is stored.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.network.model.MsgFilesResponse;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.*;

/**
 * Lists the files of a message (EXTRA_TYPE_SEND, EXTRA_TO_UK_OR_GID, EXTRA_MSG_ID), or of a folder
 * in it (EXTRA_INFO); RESULT is the answer.
 */
public class ListMsgFilesJob extends CloudP2PJob {

    public ListMsgFilesJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("ListMsgFilesJob", context, intent, receiver, bduss, uid);
    }

    /**
     * Static and reading job.mIntent, so any job carrying these extras can run the listing and
     * return its bundle. The defaults are type 3, start 0 and limit 100, and a missing EXTRA_INFO
     * is passed as null.
     */
    static Bundle list(CloudP2PJob job) throws Exception {
        Intent intent = job.mIntent;
        return result(check(job.api().listMessageFiles(intent.getIntExtra(EXTRA_TYPE_SEND, 3),
                intent.getLongExtra(EXTRA_TO_UK_OR_GID, 0L), intent.getLongExtra(EXTRA_MSG_ID, 0L),
                intent.getStringExtra(EXTRA_INFO), intent.getIntExtra(EXTRA_START, 0),
                intent.getIntExtra(EXTRA_LIMIT, 100), MsgFilesResponse.class)));
    }

    @Override
    protected Bundle request() throws Exception {
        return list(this);
    }
}
