/*
 * Lists the users recommended to the current account from the local provider and asks the server
 * to refresh that list. `initView` builds the title bar and list, then starts loader 0. The loader
 * queries `getListUri` for the account's bduss, sorted by `ctime` newest first, and the loader
 * callbacks hand each cursor to the `CursorAdapter`. A click reads the row's `uk` and opens that
 * user's profile. Subclasses reuse the whole screen for another list by overriding `getTitleRes`,
 * `refresh`, `getListUri` and `getRowText`.
 */
package com.baidu.netdisk.ui.cloudp2p;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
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
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * Users the server recommends to follow, with why; a row opens the profile to follow them.
 */
public class RecommendActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener, ICommonTitleBarClickListener {

    /**
     * Subclasses and the click handler read the current cursor through this adapter. The loader
     * callbacks replace its cursor.
     */
    protected CursorAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.cloudp2p_follow_list_activity;
    }

    @Override
    protected void initView() {
        // The adapter is created before `initLoader` is called. `initLoader` can deliver an
        // existing result straight away, and `onLoadFinished` then needs `mAdapter`.
        CommonTitleBar titleBar = new CommonTitleBar(this);
        mTitleBar = titleBar;
        titleBar.setBackLayoutVisible(true);
        titleBar.setMiddleTitle(getTitleRes());
        titleBar.setTopTitleBarClickListener(this);
        ListView listView = (ListView) findViewById(R.id.follow_list);
        // The empty view also shows before the first load, because the adapter starts with no
        // cursor.
        listView.setEmptyView(findViewById(R.id.follow_list_empty));
        mAdapter = new UserAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // Loader id 0 with no args. If loader 0 already exists, for example after a configuration
        // change, it is reused rather than re-created.
        getSupportLoaderManager().initLoader(0, null, this);
        // A server refresh is requested every time the view is built, whether or not the loader
        // already had rows.
        refresh();
    }

    protected int getTitleRes() {
        return R.string.recommand_title;
    }

    /**
     * Hook for subclasses. The default asks the service to refresh recommendations and passes the
     * application context rather than the activity.
     */
    protected void refresh() {
        CloudP2PGroupService.refreshRecommends(getApplicationContext(), null);
    }

    /**
     * Hook for subclasses. The default is the account's unread recommendation rows.
     */
    protected Uri getListUri(String bduss) {
        return CloudP2PContract.ConversationMessagesContract.getUnreadRecommendUri(bduss);
    }

    /** The text of a row: the user's name and why the server recommends them. */
    protected String getRowText(Context context, Cursor cursor) {
        // Example: `uname` "userA" with an empty or null `reason` gives "userA". With reason "same
        // group" it gives "userA\nsame group", shown as two lines.
        String name = cursor.getString(cursor.getColumnIndex("uname"));
        String reason = cursor.getString(cursor.getColumnIndex("reason"));
        return TextUtils.isEmpty(reason) ? name : name + "\n" + reason;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A null projection returns every column, so the `uname`, `reason`, `avatar_url` and `uk`
        // columns read elsewhere must come from the provider's rows.
        return new SafeCursorLoader(this, getListUri(AccountUtils.getInstance().getBduss()),
                null, null, null, "ctime DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // `changeCursor` closes the cursor the adapter held before.
        mAdapter.changeCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The adapter drops the cursor here so it never reads one the loader is releasing.
        mAdapter.changeCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = mAdapter.getCursor();
        // The list has no header views, so the click position is the cursor row. If
        // `moveToPosition` fails, for example because the cursor shrank, nothing opens.
        if (cursor != null && cursor.moveToPosition(position)) {
            UserInfoActivity.startUserInfoActivity(this, cursor.getLong(cursor.getColumnIndex("uk")));
        }
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View view) {
    }

    private final class UserAdapter extends CursorAdapter {

        UserAdapter(Context context) {
            // The adapter starts with a null cursor and flags 0, so it shows rows only once
            // `onLoadFinished` supplies a cursor.
            super(context, null, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.cloudp2p_follow_list_item, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ((TextView) view.findViewById(R.id.follow_name)).setText(getRowText(context, cursor));
            // The shared row layout has a check box, which this list never uses.
            view.findViewById(R.id.follow_check).setVisibility(View.GONE);
            ImageView avatar = (ImageView) view.findViewById(R.id.follow_avatar);
            String url = cursor.getString(cursor.getColumnIndex("avatar_url"));
            // An empty URL shows the default avatar directly. Otherwise the loader shows the
            // default as a placeholder until the image arrives.
            if (TextUtils.isEmpty(url)) {
                avatar.setImageResource(R.drawable.cloudp2p_default_avatar);
            } else {
                ImageLoader.getInstance().displayImage(url, R.drawable.cloudp2p_default_avatar, avatar, true);
            }
        }
    }
}
