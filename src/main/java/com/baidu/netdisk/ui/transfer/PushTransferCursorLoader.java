/*
 * Runs the query off the main thread, walks every row once to record where the transfer state
 * changes, and hands the cursor and that map out together. The loader owns the cursor: a newer
 * result, a canceled load and a reset each close the cursor they replace, so consumers must not
 * close it themselves. The observer registered on each loaded cursor makes a change in the queried
 * data start a new load while the loader is started.
 */
package com.baidu.netdisk.ui.transfer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Pair;

import com.baidu.netdisk.device.devicepush.provider.DeviceContract;

import java.util.HashMap;

/**
 * Loads the pushed transfers with where each run of tasks in one transfer state starts: the
 * position of the first task of the run to its state. Reloads when the transfer table changes.
 */
public class PushTransferCursorLoader extends AsyncTaskLoader<Pair<HashMap<Integer, Integer>, Cursor>> {

    /**
     * Marks the content changed and forces a reload; it is registered on every cursor this loader
     * queries.
     */
    private final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();

    private final Uri mUri;
    private final String[] mProjection;
    private final String mSelection;
    private final String[] mSelectionArgs;
    private final String mSortOrder;

    /**
     * The last result: it is redelivered on each start and closed on reset.
     */
    private Pair<HashMap<Integer, Integer>, Cursor> mData;

    public PushTransferCursorLoader(Context context, Uri uri, String[] projection, String selection,
                                    String[] selectionArgs, String sortOrder) {
        super(context);
        mUri = uri;
        mProjection = projection;
        mSelection = selection;
        mSelectionArgs = selectionArgs;
        mSortOrder = sortOrder;
    }

    @Override
    public Pair<HashMap<Integer, Integer>, Cursor> loadInBackground() {
        Cursor cursor = getContext().getContentResolver().query(mUri, mProjection, mSelection, mSelectionArgs,
                mSortOrder);
        HashMap<Integer, Integer> groupStarts = new HashMap<Integer, Integer>();
        if (cursor != null) {
            cursor.registerContentObserver(mObserver);
            // The sort order is expected to keep rows grouped by state. For example, states
            // 1,1,2,2,0 give {0:1, 2:2, 4:0}. Without a state column the map stays empty.
            int stateIndex = cursor.getColumnIndex(DeviceContract.TransferTaskColumns.TRANSFER_STATE);
            Integer last = null;
            // The loop leaves the cursor after its last row, so readers must move it to a position
            // before reading.
            while (stateIndex >= 0 && cursor.moveToNext()) {
                int state = cursor.getInt(stateIndex);
                if (last == null || last != state) {
                    groupStarts.put(cursor.getPosition(), state);
                }
                last = state;
            }
        }
        return new Pair<HashMap<Integer, Integer>, Cursor>(groupStarts, cursor);
    }

    @Override
    public void deliverResult(Pair<HashMap<Integer, Integer>, Cursor> data) {
        if (isReset()) {
            close(data);
            return;
        }
        Pair<HashMap<Integer, Integer>, Cursor> old = mData;
        mData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        // The old cursor is closed only after the new one has been delivered, so the list never
        // holds a closed cursor; the same pair delivered again is kept open.
        if (old != null && old != data) {
            close(old);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mData != null) {
            deliverResult(mData);
        }
        // Reloads when the data changed while the loader was stopped, or when nothing has been
        // loaded yet.
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Pair<HashMap<Integer, Integer>, Cursor> data) {
        close(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        close(mData);
        mData = null;
    }

    private static void close(Pair<HashMap<Integer, Integer>, Cursor> data) {
        if (data != null && data.second != null && !data.second.isClosed()) {
            data.second.close();
        }
    }
}
