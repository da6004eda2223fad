/*
 * Subclasses supply the task uris. The fragment lists the tasks with a loader and changes them
 * through the content resolver or through a TransferTaskQueue built for the current account. The
 * list is refreshed by the loader alone: a tap or long tap writes to the provider, and the new
 * rows come back through onLoadFinished; the adapter is never changed directly. Preview tasks are
 * left out of the list.
 */
package com.baidu.netdisk.ui.transfer;

import android.content.Context;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.kernel.util.FileSizeUtils;
import com.baidu.netdisk.transfer.storage.db.TransferContract;
import com.baidu.netdisk.transfer.task.TransferTaskQueue;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.util.ToastUtil2;

/**
 * One transfer list (downloads or uploads): the transfers still going first, then the finished
 * and failed ones, newest first. A tap pauses a transfer that goes and restarts one that stopped;
 * a long tap takes a transfer off the list.
 */
abstract class TransferListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The columns that TaskAdapter and the tap handler read.
     */
    private static final String[] PROJECTION = {TransferContract.Tasks._ID, TransferContract.Tasks.LOCAL_URL,
            TransferContract.Tasks.REMOTE_URL, TransferContract.Tasks.SIZE, TransferContract.Tasks.OFFSET_SIZE,
            TransferContract.Tasks.RATE, TransferContract.Tasks.STATE};

    private TaskAdapter mAdapter;

    /** The list of the account. */
    protected abstract Uri listUri(String bduss);

    /** The uri of one task of the list. */
    protected abstract Uri taskUri(long id, String bduss);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.fragment_transfer_list, container, false);
        ListView list = (ListView) mLayoutView.findViewById(R.id.transfer_list);
        list.setEmptyView(mLayoutView.findViewById(R.id.transfer_list_empty));
        mAdapter = new TaskAdapter(getActivity());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onTaskClick(position, id);
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long tap, so no plain tap follows it; the row leaves
                // the list once the loader reloads.
                queue().remove(getActivity().getContentResolver(), taskUri(id, bduss()));
                ToastUtil2.showToast(getActivity(), R.string.transfer_task_removed);
                return true;
            }
        });
        return mLayoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started only after onCreateView has built mAdapter, which onLoadFinished then fills.
        getLoaderManager().initLoader(0, null, this);
    }

    private static String bduss() {
        return AccountUtils.getInstance().getBduss();
    }

    private static TransferTaskQueue queue() {
        // Built anew on each call, so it always uses the account that is signed in at that moment.
        return new TransferTaskQueue(bduss(), AccountUtils.getInstance().getUid());
    }

    private void onTaskClick(int position, long id) {
        Cursor cursor = mAdapter.getCursor();
        // A position that the current cursor no longer has is ignored.
        if (cursor == null || !cursor.moveToPosition(position)) {
            return;
        }
        int state = cursor.getInt(cursor.getColumnIndex(TransferContract.Tasks.STATE));
        Uri uri = taskUri(id, bduss());
        // Running and pending tasks are paused by writing the state directly, with the rate set to
        // zero so the row stops showing a speed. Paused and failed tasks go back through the
        // queue. Finished tasks ignore taps.
        if (state == TransferContract.STATE_RUNNING || state == TransferContract.STATE_PENDING) {
            android.content.ContentValues values = new android.content.ContentValues();
            values.put(TransferContract.Tasks.STATE, TransferContract.STATE_PAUSE);
            values.put(TransferContract.Tasks.RATE, 0);
            getActivity().getContentResolver().update(uri, values, null, null);
        } else if (state == TransferContract.STATE_PAUSE || state == TransferContract.STATE_FAILED) {
            queue().restart(getActivity(), uri);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Unfinished tasks sort first (key 0) and finished and failed ones after them (key 1),
        // each group with the newest id first. For example, id 5 running, id 7 finished and id 3
        // pending list as 5, 3, 7.
        return new SafeCursorLoader(getActivity(), listUri(bduss()), PROJECTION,
                TransferContract.Tasks.IS_PREVIEW + "=0", null,
                "CASE WHEN " + TransferContract.Tasks.STATE + " IN (" + TransferContract.STATE_FINISHED + ","
                        + TransferContract.STATE_FAILED + ") THEN 1 ELSE 0 END, " + TransferContract.Tasks._ID + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // CursorAdapter.swapCursor does not close the old cursor; the loader owns it.
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor before the loader closes it.
        mAdapter.swapCursor(null);
    }

    private static final class TaskAdapter extends CursorAdapter {

        TaskAdapter(Context context) {
            super(context, null, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.item_transfer_task, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            String remote = cursor.getString(cursor.getColumnIndex(TransferContract.Tasks.REMOTE_URL));
            String local = cursor.getString(cursor.getColumnIndex(TransferContract.Tasks.LOCAL_URL));
            // Prefers the remote path. For example, /a/b.txt gives b.txt, a path without a slash
            // is used whole, and no path at all gives an empty name.
            String path = remote != null ? remote : local;
            String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
            long size = cursor.getLong(cursor.getColumnIndex(TransferContract.Tasks.SIZE));
            long offset = cursor.getLong(cursor.getColumnIndex(TransferContract.Tasks.OFFSET_SIZE));
            long rate = cursor.getLong(cursor.getColumnIndex(TransferContract.Tasks.RATE));
            int state = cursor.getInt(cursor.getColumnIndex(TransferContract.Tasks.STATE));
            // Multiplies before dividing, in long: an offset of 250 and a size of 1000 give 25. A
            // size of zero shows 0.
            int progress = size > 0 ? (int) (offset * 100 / size) : 0;
            ((TextView) view.findViewById(R.id.transfer_task_name)).setText(name);
            ProgressBar bar = (ProgressBar) view.findViewById(R.id.transfer_task_progress);
            // Finished rows show a full bar whatever offset is stored.
            bar.setProgress(state == TransferContract.STATE_FINISHED ? 100 : progress);
            String text;
            switch (state) {
                case TransferContract.STATE_RUNNING:
                    text = context.getString(R.string.transfer_state_running, progress,
                            FileSizeUtils.formatFileSize(rate));
                    break;
                case TransferContract.STATE_PAUSE:
                    text = context.getString(R.string.transfer_state_pause);
                    break;
                case TransferContract.STATE_FAILED:
                    text = context.getString(R.string.transfer_state_failed);
                    break;
                case TransferContract.STATE_FINISHED:
                    text = context.getString(R.string.transfer_state_finished, FileSizeUtils.formatFileSize(size));
                    break;
                // Pending tasks, and any state not listed above, show as waiting.
                default:
                    text = context.getString(R.string.transfer_state_pending);
                    break;
            }
            ((TextView) view.findViewById(R.id.transfer_task_state)).setText(text);
        }
    }
}
