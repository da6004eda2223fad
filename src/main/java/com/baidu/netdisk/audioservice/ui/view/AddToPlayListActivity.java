/*
 * initView reads the fs ids, binds the list to a loader over the local play list table and asks
 * the server to refresh that table. A tap sends the files to the chosen list's MD_ID and sets
 * mAdding; the AddResultReceiver then shows a toast and calls finishWithResult, which clears the
 * flag and closes the page.
 */
package com.baidu.netdisk.audioservice.ui.view;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.audioservice.db.AudioServiceContract;
import com.baidu.netdisk.audioservice.network.response.AddToPlayListResponse;
import com.baidu.netdisk.audioservice.playlist.PlayListRemoteHelper;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;

import java.util.ArrayList;

/**
 * Adds audio files (their fs ids under "param_file_ids") to one of the user's play lists. The
 * lists shown are the stored ones, refreshed from the server on opening; tapping one adds the files.
 * The page closes with result code 10001 and "result_success" telling whether the files went in.
 */
public class AddToPlayListActivity extends BaseActivity implements ICommonTitleBarClickListener,
        AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    private static final String PARAM_FILE_IDS = "param_file_ids";

    private static final String RESULT_SUCCESS = "result_success";

    private static final int RESULT_CODE = 10001;

    /** The server's errno when the list can take no more files. */
    private static final int ERRNO_OVER_ADD = 50003;

    private static final int LOADER_PLAY_LISTS = 1;

    private SimpleCursorAdapter mAdapter;

    private ArrayList<String> mFileIds;

    /**
     * True from a tap until the server answers, so further taps send nothing while an add is in
     * flight.
     */
    private boolean mAdding;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_to_play_list;
    }

    @Override
    protected void initView() {
        mFileIds = getIntent().getStringArrayListExtra(PARAM_FILE_IDS);
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setMiddleTitle(R.string.add_to_play_list_title);
        mTitleBar.setTopTitleBarClickListener(this);
        ListView listView = (ListView) findViewById(R.id.play_lists);
        listView.setEmptyView(findViewById(R.id.play_lists_empty));
        // Flags 0: the adapter does not requery on its own; fresh cursors come only through the
        // loader callbacks below.
        mAdapter = new SimpleCursorAdapter(this, R.layout.item_add_to_play_list, null,
                new String[]{AudioServiceContract.PlayListColumns.NAME, AudioServiceContract.PlayListColumns.FILE_COUNT},
                new int[]{R.id.play_list_name, R.id.play_list_count}, 0);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        getSupportLoaderManager().initLoader(LOADER_PLAY_LISTS, null, this);
        // The null receiver means no answer comes back here; the list shows what the table holds
        // through the loader.
        PlayListRemoteHelper.getPlaylists(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A second tap during an add, or a page opened without ids (a missing extra gives null),
        // does nothing.
        if (mAdding || mFileIds == null || mFileIds.isEmpty()) {
            return;
        }
        // The adapter's item is its cursor moved to the tapped row, so the column read below is
        // that row's.
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        if (cursor == null) {
            return;
        }
        String playListId = cursor.getString(cursor.getColumnIndex(AudioServiceContract.PlayListColumns.MD_ID));
        mAdding = true;
        // The Handler is made on the main thread, where item clicks arrive, so the receiver's
        // callbacks run there and may touch the activity.
        PlayListRemoteHelper.addToPlaylist(this, playListId, mFileIds, new AddResultReceiver(this, new Handler()));
    }

    private void finishWithResult(boolean success) {
        mAdding = false;
        // Code 10001 rather than RESULT_OK, so the caller has to look for this code; leaving by
        // the back button sets no result, so the caller then sees RESULT_CANCELED with no data.
        setResult(RESULT_CODE, new Intent().putExtra(RESULT_SUCCESS, success));
        finish();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Same table and order as the play list header, the most recently changed list first.
        return new CursorLoader(this, AudioServiceContract.PlayListUris.buildPlayListsUri(),
                AudioServiceContract.PlayListQuery.PROJECTION, null, null,
                AudioServiceContract.PlayListColumns.MODIFY_TIME + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor before the loader closes it, so the list never reads a closed cursor.
        mAdapter.swapCursor(null);
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View v) {
    }

    private static class AddResultReceiver extends BaseResultReceiver<AddToPlayListActivity> {

        AddResultReceiver(AddToPlayListActivity activity, Handler handler) {
            super(activity, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull AddToPlayListActivity activity, @Nullable Bundle resultData) {
            ToastUtil2.showToast(R.string.add_to_play_list_success);
            activity.finishWithResult(true);
        }

        @Override
        protected boolean onFailed(@NonNull AddToPlayListActivity activity, @NonNull ErrorType errType, int errno,
                @NonNull Bundle resultData) {
            AddToPlayListResponse response = resultData.getParcelable("com.baidu.netdisk.RESULT");
            // Either errno can carry the over-add code: the one in the parsed response or the one
            // the receiver was handed, so both are checked; a missing response leaves only the
            // second.
            ToastUtil2.showToast((response != null && response.errno == ERRNO_OVER_ADD) || errno == ERRNO_OVER_ADD
                    ? R.string.add_to_play_list_fail_due_to_over_add : R.string.add_to_play_list_fail);
            activity.finishWithResult(false);
            return false;
        }
    }
}
