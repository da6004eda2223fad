/*
 * Sends the chat type, peer, category, start and limit taken from the intent to call, as name and
 * value pairs in that order.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.*;

/**
 * Lists the messages of a category (EXTRA_CATEGORY) of a chat; RESULT is the answer.
 */
public class GetCategoryMsgDetailJob extends CloudP2PJob {

    public GetCategoryMsgDetailJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("GetCategoryMsgDetailJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        // Missing extras give type 3, to 0, category 0, start 0 and limit 100. The bundle from
        // call is returned unchanged.
        return call("tag/category/detail", "type", mIntent.getIntExtra(EXTRA_TYPE_SEND, 3), "to", mIntent.getLongExtra(EXTRA_TO_UK_OR_GID, 0L),
                "category", mIntent.getIntExtra(EXTRA_CATEGORY, 0), "start", mIntent.getIntExtra(EXTRA_START, 0),
                "limit", mIntent.getIntExtra(EXTRA_LIMIT, 100));
    }
}
