/*
 * Lists the account's conversations from a content query and opens the tapped one as a chat,
 * passing this screen's extras through. The caller's bundle becomes the intent's extras, and the
 * cursor is read once in initView and closed in onDestroy. A tap builds the chat uri from the
 * row's type, starts the chat, sets RESULT_OK and finishes.
 */
package com.baidu.netdisk.ui.cloudp2p;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;

/**
 * Picks the chat that receives what another screen shares (files or a rich text, in the extras
 * handed in): the conversations of the share list are listed, and tapping one opens that chat
 * with the extras.
 */
public class PickShareListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * _id is required by the cursor adapter; the other columns feed the click handler and the
     * shown name.
     */
    private static final String[] PROJECTION = {"_id", "conversation_name", "group_id_conversation_uk",
            "conversation_type", "is_official", "avatar_url"};

    private Cursor mCursor;

    public static void startPickShareListActivity(Activity activity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, PickShareListActivity.class);
        // A null bundle starts the screen with no extras, and the chat then gets null extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pick_share_list;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setMiddleTitle(R.string.pick_share_list_title);
        // the share list's own rule: official single chats are not shown
        Cursor cursor = getContentResolver().query(
                CloudP2PContract.ConversationContract.getUri(AccountUtils.getInstance().getBduss()), PROJECTION,
                "conversation_type != 0 or (conversation_type = 0 and is_official != 1)", null, "ctime DESC");
        // Rows come newest ctime first; an empty result shows the empty view instead.
        ListView listView = (ListView) findViewById(R.id.pick_share_list);
        listView.setEmptyView(findViewById(R.id.pick_share_list_empty));
        listView.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
                new String[]{"conversation_name"}, new int[]{android.R.id.text1}, 0));
        listView.setOnItemClickListener(this);
        // Kept so onDestroy can close it; the adapter is built with flags 0 and does not close it
        // itself.
        mCursor = cursor;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        if (cursor == null) {
            return;
        }
        long groupId = cursor.getLong(cursor.getColumnIndex("group_id_conversation_uk"));
        int type = cursor.getInt(cursor.getColumnIndex("conversation_type"));
        String bduss = AccountUtils.getInstance().getBduss();
        // Types 1 and 3 use the conversation uri builder with the id; every other type uses the
        // messages uri.
        Uri uri = type == 1 || type == 3 ? CloudP2PContract.ConversationUriBuilder.buildUri(groupId, bduss)
                : CloudP2PContract.ConversationMessagesContract.buildUri(groupId, bduss);
        startActivity(ConversationActivity.getStartIntent(this, uri,
                cursor.getString(cursor.getColumnIndex("conversation_name")),
                cursor.getString(cursor.getColumnIndex("avatar_url")),
                cursor.getInt(cursor.getColumnIndex("is_official")) == 1, false, getIntent().getExtras()));
        // Finishing after the chat starts takes the picker off the back stack, and the caller sees
        // RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}
