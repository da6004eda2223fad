package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import org.json.JSONArray;

import java.util.ArrayList;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.EXTRA_TO_IDS;

/**
 * Deletes chats (users and groups) with all their messages on the server; the screen deletes its
 * local rows when this succeeds.
 */
public class DeleteConversationMessagesJob extends CloudP2PJob {

    public DeleteConversationMessagesJob(Context context, Intent intent, ResultReceiver receiver, String bduss,
            String uid) {
        super("DeleteConversationMessagesJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        ArrayList<String> ids = mIntent.getStringArrayListExtra(EXTRA_TO_IDS);
        JSONArray array = new JSONArray();
        if (ids != null) {
            for (String id : ids) {
                array.put(Long.parseLong(id));
            }
        }
        check(api().deleteSessions(array.toString()));
        return null;
    }
}
