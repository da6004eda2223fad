/*
 * Forwards the tag request to the server as one generic call and hands back the raw json answer;
 * nothing is stored locally.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.*;

/**
 * Creates a tag (EXTRA_NAME) in a chat; RESULT is the answer.
 */
public class CreateCategoryTagJob extends CloudP2PJob {

    public CreateCategoryTagJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("CreateCategoryTagJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        // Without extras, the chat type defaults to 3 (users) and the target to 0; a missing name
        // goes through as null.
        return call("tag/create", "type", mIntent.getIntExtra(EXTRA_TYPE_SEND, 3), "to", mIntent.getLongExtra(EXTRA_TO_UK_OR_GID, 0L), "name", mIntent.getStringExtra(EXTRA_NAME));
    }
}
