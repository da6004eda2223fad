/*
 * loadCursors queries MediaStore once for all videos. It then copies into a MatrixCursor each row
 * whose path is not among the account's finished uploads, which uploadedPaths reads from the
 * transfer database. Both cursors go out wrapped in LocalFileCursor.
 */
package com.baidu.netdisk.ui.localfile.upload;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.db.cursor.PairCursorLoader;
import com.baidu.netdisk.transfer.storage.db.TransferContract;
import com.baidu.netdisk.ui.localfile.cloudp2p.LocalFileCursor;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads the phone's videos for the upload picker, by day in the order given: first all of them,
 * second those the account has not uploaded yet (no finished upload from the same path).
 */
public class UploadFileVideoTimelineLoader extends PairCursorLoader {

    /**
     * Column order shared by the query and the copied rows, so both cursors have the same columns.
     */
    static final String[] PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.DATE_MODIFIED
    };

    private final String mSortOrder;

    public UploadFileVideoTimelineLoader(Context context, String sortOrder) {
        super(context);
        mSortOrder = sortOrder;
    }

    @Override
    protected Pair<? extends Cursor, ? extends Cursor> loadCursors() {
        Context context = getContext();
        Cursor all = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                MediaStore.Video.Media.DATA + "<>''", null, mSortOrder);
        if (all == null) {
            // A failed MediaStore query yields no pair at all.
            return null;
        }
        Set<String> uploaded = uploadedPaths(context);
        MatrixCursor notUploaded = new MatrixCursor(PROJECTION);
        int dataColumn = all.getColumnIndex(MediaStore.Video.Media.DATA);
        while (all.moveToNext()) {
            // Matching is by exact path string: a video uploaded from /sdcard/a.mp4 but now at
            // /sdcard/b/a.mp4 still counts as not uploaded.
            if (uploaded.contains(all.getString(dataColumn))) {
                continue;
            }
            Object[] row = new Object[PROJECTION.length];
            for (int i = 0; i < PROJECTION.length; i++) {
                int column = all.getColumnIndex(PROJECTION[i]);
                // Every value is copied as a string; a column missing from the result becomes
                // null.
                row[i] = column < 0 ? null : all.getString(column);
            }
            notUploaded.addRow(row);
        }
        // Rewinds before the cursor is handed on, since the copy loop left it past the last row.
        all.moveToPosition(-1);
        // The query cursor is not closed here; it goes on inside the first wrapper.
        return new Pair<LocalFileCursor, LocalFileCursor>(new LocalFileCursor(context, all),
                new LocalFileCursor(context, notUploaded));
    }

    /** The local paths of the account's finished uploads. */
    private static Set<String> uploadedPaths(Context context) {
        Set<String> paths = new HashSet<String>();
        String bduss = AccountUtils.getInstance().getBduss();
        // No signed-in account means nothing counts as uploaded, so both cursors hold every video.
        if (TextUtils.isEmpty(bduss)) {
            return paths;
        }
        Cursor finished = context.getContentResolver().query(
                TransferContract.UploadTasks.buildFinishedUri(bduss, false),
                TransferContract.UploadTasks.FinishedQuery.PROJECTION, null, null, null);
        if (finished == null) {
            return paths;
        }
        try {
            int column = finished.getColumnIndex(TransferContract.Tasks.LOCAL_URL);
            while (finished.moveToNext()) {
                paths.add(finished.getString(column));
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading a row throws.
            finished.close();
        }
        return paths;
    }
}
