/*
 * Lists the files one member shared in a group, read from the local provider. `initParams` takes
 * the group id and member `uk` from the intent's data URI and reads the message id. `initView`
 * sets the title and list, and starts loader 0 only when a group id was parsed. `onCreateLoader`
 * queries either the whole group's files or one message's files, keeps the rows of that `uk` and
 * puts the newest `server_ctime` first. The callbacks swap the cursor into the adapter.
 */
package com.baidu.netdisk.ui.cloudp2p;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

import java.util.List;

/**
 * The files one member shared in a group. The intent's data is the group's conversation uri with
 * "people/uk" appended (type 2, a group); the newest file first.
 */
public class ShareFileActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        ICommonTitleBarClickListener {

    /**
     * The extra keys are private: only `startShareFileActivity` writes them and only this class
     * reads them.
     */
    private static final String EXTRA_TYPE = "extra_type";

    private static final String EXTRA_TITLE = "extra_title";

    private static final String EXTRA_MSG_ID = "extra_msg_id";

    /** The uri's conversation is a group. */
    private static final int TYPE_GROUP = 2;

    private SharedFilesAdapter mAdapter;

    private long mGid;

    private long mUk;

    private long mMsgId;

    /**
     * @param type 2 for a member's files in a group
     * @param msgId the message whose files are shown, 0 for every message
     * @param fsid the folder shown, 0 for the top
     * @param filesCount the files of the message, 0 when unknown
     * @param title the page's title, null for the default one
     */
    public static void startShareFileActivity(Activity activity, Uri uri, int type, long msgId, long fsid,
            int filesCount, String title) {
        // The URI travels as the intent's data; the type, message id and title travel as extras.
        Intent intent = new Intent(activity, ShareFileActivity.class).setData(uri)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_MSG_ID, msgId)
                .putExtra(EXTRA_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    protected void initParams() {
        Uri uri = getIntent().getData();
        // A null URI gives null segments, which the check below treats like a path that is too
        // short.
        List<String> segments = uri == null ? null : uri.getPathSegments();
        // groups/<gid>/people/<uk>
        if (segments != null && segments.size() >= 4 && getIntent().getIntExtra(EXTRA_TYPE, 0) == TYPE_GROUP) {
            mGid = parse(segments.get(1));
            mUk = parse(segments.get(3));
        }
        // 0 is the default and selects the whole group's files in `onCreateLoader`.
        mMsgId = getIntent().getLongExtra(EXTRA_MSG_ID, 0L);
    }

    /**
     * A segment that is not a number gives 0, so a bad gid means no loader runs and the empty view
     * shows.
     */
    private static long parse(String segment) {
        try {
            return Long.parseLong(segment);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shared_files;
    }

    @Override
    protected void initView() {
        CommonTitleBar titleBar = new CommonTitleBar(this);
        titleBar.setBackLayoutVisible(true);
        titleBar.setTopTitleBarClickListener(this);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // A null or empty title falls back to the default string.
        if (TextUtils.isEmpty(title)) {
            titleBar.setMiddleTitle(R.string.my_share_files_title);
        } else {
            titleBar.setMiddleTitle(title);
        }
        mTitleBar = titleBar;
        ListView list = findViewById(R.id.shared_files_list);
        list.setEmptyView(findViewById(R.id.shared_files_empty));
        mAdapter = new SharedFilesAdapter(this);
        list.setAdapter(mAdapter);
        // Without a gid no query runs, and the list keeps its empty view.
        if (mGid != 0L) {
            getSupportLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String bduss = AccountUtils.getInstance().getBduss();
        // Example: `mMsgId` 0 queries every file of group `mGid`. `mMsgId` 42 queries only the
        // files of message 42 in that group.
        Uri files = mMsgId == 0L ? CloudP2PContract.GroupFilesContract.buildFilesUri(mGid, bduss)
                : CloudP2PContract.ConversationContract2.buildMessageFilesUri(mGid, mMsgId, bduss);
        // The projection comes from the adapter, so the query returns the columns the adapter
        // binds. The `uk=?` filter uses `mUk` as a string, so a uk that failed to parse matches
        // only rows with uk 0.
        return new SafeCursorLoader(this, files, SharedFilesAdapter.PROJECTION, "uk=?",
                new String[] {String.valueOf(mUk)}, "server_ctime DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // `swapCursor` does not close the old cursor; the loader closes the cursors it produced.
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View view) {
    }
}
