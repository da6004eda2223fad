package com.baidu.netdisk.ui.cloudp2p;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * New friends: who asked to add the account (with their message), who added it, who answered its
 * requests. A row opens the user's profile, where a request is accepted or refused.
 */
public class NewFollowRecommendActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener, ICommonTitleBarClickListener {

    private CursorAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.cloudp2p_follow_list_activity;
    }

    @Override
    protected void initView() {
        CommonTitleBar titleBar = new CommonTitleBar(this);
        mTitleBar = titleBar;
        titleBar.setBackLayoutVisible(true);
        titleBar.setMiddleTitle(R.string.conversation_new_follow_title);
        titleBar.setTopTitleBarClickListener(this);
        ListView listView = (ListView) findViewById(R.id.follow_list);
        listView.setEmptyView(findViewById(R.id.follow_list_empty));
        mAdapter = new NewFriendAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        getSupportLoaderManager().initLoader(0, null, this);
        CloudP2PGroupService.refreshNewFollows(getApplicationContext(), null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new CloudP2PProviderHelper(AccountUtils.getInstance().getBduss()).markNewFriendMessagesRead();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new SafeCursorLoader(this, CloudP2PContract.ConversationMessagesContract.buildNewFriendUri(
                AccountUtils.getInstance().getBduss()), null, null, null, "ctime DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        mAdapter.changeCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.changeCursor(null);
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
            UserInfoActivity.startUserInfoActivity(this, uk,
                    cursor.getString(cursor.getColumnIndex("msg_content")), 1, status,
                    cursor.getLong(cursor.getColumnIndex("msg_id")));
        } else {
            UserInfoActivity.startUserInfoActivity(this, uk);
        }
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View view) {
    }

    private static final class NewFriendAdapter extends CursorAdapter {

        NewFriendAdapter(Context context) {
            super(context, null, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.cloudp2p_follow_list_item, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            String name = cursor.getString(cursor.getColumnIndex("remark"));
            if (TextUtils.isEmpty(name)) {
                name = cursor.getString(cursor.getColumnIndex("uname"));
            }
            int type = cursor.getInt(cursor.getColumnIndex("newfriend_type"));
            int status = cursor.getInt(cursor.getColumnIndex("newfriend_status"));
            String text;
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
            if (!TextUtils.isEmpty(message)) {
                text = text + "\n" + message;
            }
            ((TextView) view.findViewById(R.id.follow_name)).setText(text);
            view.findViewById(R.id.follow_check).setVisibility(View.GONE);
            ImageView avatar = (ImageView) view.findViewById(R.id.follow_avatar);
            String url = cursor.getString(cursor.getColumnIndex("avatar_url"));
            if (TextUtils.isEmpty(url)) {
                avatar.setImageResource(R.drawable.cloudp2p_default_avatar);
            } else {
                ImageLoader.getInstance().displayImage(url, R.drawable.cloudp2p_default_avatar, avatar, true);
            }
        }
    }
}
