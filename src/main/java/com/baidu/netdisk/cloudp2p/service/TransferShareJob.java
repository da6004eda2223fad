/*
 * Collects the message's file ids into a JSON array and makes one transferMessageFiles call with
 * the chat, the message and the target folder; the checked reply becomes the result bundle.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.network.model.CloudP2PResponse;

import org.json.JSONArray;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.*;

/**
 * Saves files of a message (EXTRA_FSIDS of EXTRA_MSG_ID in chat EXTRA_TYPE_SEND,
 * EXTRA_TO_UK_OR_GID) into a folder of the account's cloud drive (EXTRA_INFO).
 */
public class TransferShareJob extends CloudP2PJob {

    public TransferShareJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("TransferShareJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        JSONArray fsids = new JSONArray();
        long[] ids = mIntent.getLongArrayExtra(EXTRA_FSIDS);
        // Without EXTRA_FSIDS the array stays empty and is sent as "[]".
        if (ids != null) {
            for (long id : ids) {
                fsids.put(id);
            }
        }
        // check returns the response it was given, which is then wrapped by result for the
        // receiver.
        CloudP2PResponse response = check(api().transferMessageFiles(mIntent.getIntExtra(EXTRA_TYPE_SEND, 3),
                mIntent.getLongExtra(EXTRA_TO_UK_OR_GID, 0L), mIntent.getLongExtra(EXTRA_MSG_ID, 0L),
                fsids.toString(), mIntent.getStringExtra(EXTRA_INFO), CloudP2PResponse.class));
        return result(response);
    }
}
