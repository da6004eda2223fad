package com.baidu.netdisk.localfile.basecursorloader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;

import com.baidu.netdisk.localfile.basecursorloader.cursormanager.MergeCursorManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Loads the local photo albums (the folders the media store files pictures under), newest first,
 * one row each: _id, BUCKET_ID, NAME, _count (its pictures), BUCKET_PATH (its folder) and
 * COVER_PHOTO_PATH_0 (its newest picture). Loads again when the media store changes.
 */
public class BucketCursorLoader extends AsyncTaskLoader<MatrixCursor> {

    public static final String[] COLUMNS = {"_id", "BUCKET_ID", "NAME", "_count", "BUCKET_PATH",
            "COVER_PHOTO_PATH_0"};

    private static final String[] PROJECTION = {"bucket_id", "bucket_display_name", "_data"};

    private final boolean mWithGif;

    private final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();

    private MatrixCursor mCursor;

    private MergeCursorManager mMergeCursorManager;

    /** All pictures count, GIFs too. */
    public BucketCursorLoader(Context context) {
        this(context, true);
    }

    /**
     * @param withGif false: GIF pictures are left out of the counts and covers (an album of only
     *                GIFs is not listed)
     */
    public BucketCursorLoader(Context context, boolean withGif) {
        super(context);
        mWithGif = withGif;
    }

    /**
     * The manager this loader's albums are merged in; it forgets its cursors and listeners when
     * the loader is reset (its screen is gone).
     */
    public void add(MergeCursorManager manager) {
        mMergeCursorManager = manager;
    }

    protected Uri getContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public MatrixCursor loadInBackground() {
        String selection = mWithGif ? null : "mime_type != ?";
        String[] selectionArgs = mWithGif ? null : new String[] {"image/gif"};
        Cursor cursor = getContext().getContentResolver().query(getContentUri(), PROJECTION, selection,
                selectionArgs, "date_modified DESC");
        MatrixCursor result = new MatrixCursor(COLUMNS);
        if (cursor == null) {
            return result;
        }
        LinkedHashMap<String, Object[]> buckets = new LinkedHashMap<String, Object[]>();
        try {
            while (cursor.moveToNext()) {
                String bucketId = cursor.getString(0);
                String path = cursor.getString(2);
                if (bucketId == null || path == null) {
                    continue;
                }
                Object[] row = buckets.get(bucketId);
                if (row == null) {
                    String folder = new File(path).getParent();
                    row = new Object[] {buckets.size(), bucketId, cursor.getString(1), 0, folder, path};
                    buckets.put(bucketId, row);
                }
                row[3] = (Integer) row[3] + 1;
            }
        } finally {
            cursor.close();
        }
        for (Object[] row : new ArrayList<Object[]>(buckets.values())) {
            result.addRow(row);
        }
        return result;
    }

    @Override
    public void deliverResult(MatrixCursor cursor) {
        if (isReset()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        MatrixCursor old = mCursor;
        mCursor = cursor;
        if (isStarted()) {
            super.deliverResult(cursor);
        }
        if (old != null && old != cursor && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        // a caller may close the cursor it was given (the picture picker does): then load again
        if (mCursor != null && !mCursor.isClosed()) {
            deliverResult(mCursor);
        }
        getContext().getContentResolver().registerContentObserver(getContentUri(), true, mObserver);
        if (takeContentChanged() || mCursor == null || mCursor.isClosed()) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(MatrixCursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        getContext().getContentResolver().unregisterContentObserver(mObserver);
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        mCursor = null;
        if (mMergeCursorManager != null) {
            mMergeCursorManager.release();
            mMergeCursorManager = null;
        }
    }
}
