/*
 * Lists the files shared in one group conversation. initView builds the title bar and list, and
 * starts a cursor loader only when the intent has a data uri. The loader queries the group's files
 * path of that uri and hands each cursor to SharedFilesAdapter through swapCursor.
 */
package com.baidu.netdisk.ui.cloudp2p;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * The files shared in a group (the group's conversation uri is the intent's data), kind by kind
 * (the file category), the newest first within each.
 */
public class CategoryFileListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        ICommonTitleBarClickListener {

    private SharedFilesAdapter mAdapter;

    public static void startCategoryFileListActivity(Activity activity, Uri groupUri) {
        activity.startActivity(new Intent(activity, CategoryFileListActivity.class).setData(groupUri));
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
        titleBar.setMiddleTitle(R.string.group_share_files_title);
        // The bar built here is stored in the base activity's title bar field.
        mTitleBar = titleBar;
        ListView list = findViewById(R.id.shared_files_list);
        // Until the loader delivers rows, or when the group has none, the list shows this empty
        // view.
        list.setEmptyView(findViewById(R.id.shared_files_empty));
        mAdapter = new SharedFilesAdapter(this);
        list.setAdapter(mAdapter);
        // Without a group uri no loader starts, and the page only shows the empty view.
        if (getIntent().getData() != null) {
            getSupportLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The group uri from the intent is turned into its files uri, so the same uri always
        // yields the same file list.
        Uri files = CloudP2PContract.GroupFilesContract.appendFilesPath(getIntent().getData());
        return new SafeCursorLoader(this, files, SharedFilesAdapter.PROJECTION, null, null,
                "category ASC, server_ctime DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor does not close the old cursor, which stays owned by the loader.
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The adapter drops its cursor before the loader closes it, so the list never reads a
        // closed cursor.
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
