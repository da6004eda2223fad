/*
 * Reads the chat type and peer id from the intent and sends them to call as the "type" and "to"
 * parameters.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.*;

/**
 * Lists the categories of the messages of a chat; RESULT is the answer.
 */
public class GetCategoryListJob extends CloudP2PJob {

    public GetCategoryListJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("GetCategoryListJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        // Missing extras give type 3 and to 0. The bundle from call is returned unchanged.
        return call("tag/category/list", "type", mIntent.getIntExtra(EXTRA_TYPE_SEND, 3), "to", mIntent.getLongExtra(EXTRA_TO_UK_OR_GID, 0L));
    }
}
