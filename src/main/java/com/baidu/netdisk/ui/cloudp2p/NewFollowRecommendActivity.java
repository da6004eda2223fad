/*
 * Fills the shared recommend list with the new-friend messages of the current account and turns
 * each row into one sentence. A refresh asks the group service to fetch new follows, the list
 * reads the new-friend uri, and every resume marks those messages read. A tap on an unanswered
 * request opens the profile with the request's message and id; any other row opens the plain
 * profile.
 */
package com.baidu.netdisk.ui.cloudp2p;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;

/**
 * New friends: who asked to add the account (with their message), who added it, who answered its
 * requests. A row opens the user's profile, where a request is accepted or refused.
 */
public class NewFollowRecommendActivity extends RecommendActivity {

    @Override
    protected int getTitleRes() {
        return R.string.conversation_new_follow_title;
    }

    @Override
    protected void refresh() {
        // Passes no receiver, so nothing here waits for the refresh to end.
        CloudP2PGroupService.refreshNewFollows(getApplicationContext(), null);
    }

    @Override
    protected Uri getListUri(String bduss) {
        return CloudP2PContract.ConversationMessagesContract.buildNewFriendUri(bduss);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so rows that arrive while the screen is shown are marked read when
        // it is next resumed.
        new CloudP2PProviderHelper(AccountUtils.getInstance().getBduss()).markNewFriendMessagesRead();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = mAdapter.getCursor();
        if (cursor == null || !cursor.moveToPosition(position)) {
            return;
        }
        long uk = cursor.getLong(cursor.getColumnIndex("uk"));
        int type = cursor.getInt(cursor.getColumnIndex("newfriend_type"));
        int status = cursor.getInt(cursor.getColumnIndex("newfriend_status"));
        // a request not answered yet opens the profile with its accept and refuse buttons
        if (type == 0 && status == 0) {
            // The message, the status and the message id go along, so the profile can answer this
            // request.
            UserInfoActivity.startUserInfoActivity(this, uk,
                    cursor.getString(cursor.getColumnIndex("msg_content")), 1, status,
                    cursor.getLong(cursor.getColumnIndex("msg_id")));
        } else {
            UserInfoActivity.startUserInfoActivity(this, uk);
        }
    }

    /** The remark (else the name) in the sentence of the request's kind and state, then its message. */
    @Override
    protected String getRowText(Context context, Cursor cursor) {
        String name = cursor.getString(cursor.getColumnIndex("remark"));
        if (TextUtils.isEmpty(name)) {
            name = cursor.getString(cursor.getColumnIndex("uname"));
        }
        int type = cursor.getInt(cursor.getColumnIndex("newfriend_type"));
        int status = cursor.getInt(cursor.getColumnIndex("newfriend_status"));
        String text;
        // Type 0 picks its sentence by status: 1 gives accepted, 2 gives refused, and anything
        // else (0 included) gives the please-accept one. Types 1 and 2 have fixed sentences, and
        // any other type gets the reject one. For example, type 0 with status 2 gives the refused
        // sentence with the name.
        switch (type) {
            case 0:
                text = context.getString(status == 1 ? R.string.cloudp2p_new_friend_accepted
                        : status == 2 ? R.string.cloudp2p_new_friend_refused
                        : R.string.new_follow_content_please, name);
                break;
            case 1:
                text = context.getString(R.string.new_follow_content_add, name);
                break;
            case 2:
                text = context.getString(R.string.new_follow_content_ask, name);
                break;
            default:
                text = context.getString(R.string.new_follow_content_reject, name);
                break;
        }
        String message = cursor.getString(cursor.getColumnIndex("msg_content"));
        // A non-empty message goes on its own line under the sentence.
        if (!TextUtils.isEmpty(message)) {
            text = text + "\n" + message;
        }
        return text;
    }
}
