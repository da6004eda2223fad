/*
 * Lists a group's members from a loader query and opens a member's profile on tap. The group id is
 * parsed from the intent's uri in initParams, and initView then starts the loader, whose query
 * sorts the owner row before the rest. Each finished load swaps the cursor into a cursor adapter
 * and rewrites the title with the row count. The click handler moves that same cursor to the
 * tapped position.
 */
package com.baidu.netdisk.ui.cloudp2p;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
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
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.util.imageloader.AvatarImageLoader;

/**
 * Every member of a group (the group's conversation uri is the intent's data), the owner first;
 * a tap opens the member's profile.
 */
public class GroupMembersActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        ICommonTitleBarClickListener {

    private long mGid;

    private MembersAdapter mAdapter;

    public static Intent getStartIntent(Context context, Uri groupUri) {
        return new Intent(context, GroupMembersActivity.class).setData(groupUri);
    }

    @Override
    protected void initParams() {
        Uri uri = getIntent().getData();
        // A missing uri gives group id 0; otherwise the id is the uri's last path segment.
        mGid = uri == null ? 0L : ContentUris.parseId(uri);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_members;
    }

    @Override
    protected void initView() {
        CommonTitleBar titleBar = new CommonTitleBar(this);
        titleBar.setBackLayoutVisible(true);
        titleBar.setTopTitleBarClickListener(this);
        // Shows a count of 0 until the first load finishes and onLoadFinished sets the real count.
        titleBar.setMiddleTitle(getString(R.string.group_members_title, 0));
        mTitleBar = titleBar;
        ListView list = findViewById(R.id.group_members_list);
        mAdapter = new MembersAdapter(this);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = mAdapter.getCursor();
                // Reads the uk of the tapped row by moving the adapter's own cursor to the list
                // position.
                if (cursor != null && cursor.moveToPosition(position)) {
                    UserInfoActivity.startUserInfoActivity(GroupMembersActivity.this,
                            cursor.getLong(cursor.getColumnIndex("uk")));
                }
            }
        });
        // Loader id 0 is the only loader here. After a configuration change, initLoader reuses the
        // existing loader and its data.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = CloudP2PContract.GroupMemberContract.buildGroupMembersUri(mGid,
                AccountUtils.getInstance().getBduss());
        // The sort puts the owner role first (0 before 1) and orders the rest by ascending ctime.
        // _id is in the projection because CursorAdapter needs it.
        return new SafeCursorLoader(this, uri, new String[] {"_id", "uk", "name", "avatar_url", "role"},
                null, null, "case when role=" + CloudP2PContract.GroupMemberContract.ROLE_OWNER
                + " then 0 else 1 end asc, ctime asc");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor, unlike changeCursor, does not close the previous cursor, which came from the
        // loader. A null cursor gives a count of 0 in the title.
        mAdapter.swapCursor(data);
        mTitleBar.setMiddleTitle(getString(R.string.group_members_title, data == null ? 0 : data.getCount()));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader releases its data.
        mAdapter.swapCursor(null);
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View view) {
    }

    private static class MembersAdapter extends CursorAdapter {

        /**
         * Starts with no cursor and flags 0, so it registers no content observer and the loader
         * delivers changes instead.
         */
        MembersAdapter(Context context) {
            super(context, null, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.item_group_member, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            AvatarImageLoader.getInstance().displayAvatar(cursor.getString(cursor.getColumnIndex("avatar_url")),
                    R.drawable.default_user_head_icon, (ImageView) view.findViewById(R.id.group_member_avatar));
            ((TextView) view.findViewById(R.id.group_member_name))
                    .setText(cursor.getString(cursor.getColumnIndex("name")));
            // The owner badge is set on every bind, visible or gone, because recycled rows keep
            // the previous member's state.
            boolean owner = cursor.getInt(cursor.getColumnIndex("role"))
                    == CloudP2PContract.GroupMemberContract.ROLE_OWNER;
            view.findViewById(R.id.group_member_owner).setVisibility(owner ? View.VISIBLE : View.GONE);
        }
    }
}
