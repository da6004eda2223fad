package com.baidu.netdisk.localfile.basecursorloader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the device's picture folders (buckets) as one row each: BUCKET_ID, NAME, _count (the
 * pictures in it) and COVER_PHOTO_PATH_0 (its newest picture), newest folder first.
 */
public class BucketCursorLoader extends AsyncTaskLoader<MatrixCursor> {

    static final String[] COLUMNS = {"BUCKET_ID", "NAME", "_count", "COVER_PHOTO_PATH_0"};

    private static final String[] PROJECTION = {
            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA
    };

    private final boolean mIncludeGif;

    private MatrixCursor mCursor;

    /**
     * The folders of all pictures, GIFs included.
     */
    public BucketCursorLoader(Context context) {
        this(context, true);
    }

    /**
     * @param includeGif false leaves GIF pictures out of the counts and covers
     */
    public BucketCursorLoader(Context context, boolean includeGif) {
        super(context);
        mIncludeGif = includeGif;
    }

    @Override
    public MatrixCursor loadInBackground() {
        MatrixCursor result = new MatrixCursor(COLUMNS);
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, mIncludeGif ? null : "mime_type!= ? ", mIncludeGif ? null : new String[]{"image/gif"},
                "date_modified DESC");
        if (cursor == null) {
            return result;
        }
        // bucket id -> {name, count, cover}, in the order of each folder's newest picture
        Map<String, Object[]> buckets = new LinkedHashMap<String, Object[]>();
        try {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                Object[] bucket = buckets.get(id);
                if (bucket == null) {
                    bucket = new Object[]{cursor.getString(1), 0, cursor.getString(2)};
                    buckets.put(id, bucket);
                }
                bucket[1] = (Integer) bucket[1] + 1;
            }
        } finally {
            cursor.close();
        }
        for (Map.Entry<String, Object[]> entry : buckets.entrySet()) {
            Object[] bucket = entry.getValue();
            result.addRow(new Object[]{entry.getKey(), bucket[0], bucket[1], bucket[2]});
        }
        return result;
    }

    @Override
    public void deliverResult(MatrixCursor data) {
        if (isReset()) {
            if (data != null) {
                data.close();
            }
            return;
        }
        mCursor = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mCursor != null && !mCursor.isClosed()) {
            deliverResult(mCursor);
        }
        if (takeContentChanged() || mCursor == null || mCursor.isClosed()) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        mCursor = null;
    }
}
