package com.baidu.netdisk.localfile.basecursorloader.cursormanager;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;

import com.baidu.netdisk.localfile.basecursorloader.BucketCursorLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Merges the photo albums and the video albums (of the bucket loaders) into one list of local
 * albums: an album with both photos and videos is one row, its count the sum, its cover the photo
 * one. The listeners hear the merged list (columns of {@link BucketCursorLoader}) on each
 * {@link #notifyChanged()}.
 */
public class MergeCursorManager {

    private static MergeCursorManager sInstance;

    private final List<CursorUpdateListener> mListeners = new ArrayList<CursorUpdateListener>();

    private MatrixCursor mPhotoCursor;

    private MatrixCursor mVideoCursor;

    private MergeCursorManager() {
    }

    public static synchronized MergeCursorManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MergeCursorManager();
        }
        return sInstance;
    }

    public synchronized void registerCursorUpdateListener(CursorUpdateListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void setPhotoCursor(MatrixCursor cursor) {
        mPhotoCursor = cursor;
    }

    public synchronized void setVideoCursor(MatrixCursor cursor) {
        mVideoCursor = cursor;
    }

    /** Merges the albums known now and tells the listeners. */
    public void notifyChanged() {
        List<CursorUpdateListener> listeners;
        MatrixCursor merged;
        synchronized (this) {
            merged = merge(mPhotoCursor, mVideoCursor);
            listeners = new ArrayList<CursorUpdateListener>(mListeners);
        }
        for (CursorUpdateListener listener : listeners) {
            listener.updateCursor(merged);
        }
    }

    /** Forgets the albums and the listeners (the screen that loaded them is gone). */
    public synchronized void release() {
        mListeners.clear();
        mPhotoCursor = null;
        mVideoCursor = null;
    }

    private static MatrixCursor merge(MatrixCursor photos, MatrixCursor videos) {
        LinkedHashMap<String, Object[]> rows = new LinkedHashMap<String, Object[]>();
        addRows(rows, photos);
        addRows(rows, videos);
        MatrixCursor merged = new MatrixCursor(BucketCursorLoader.COLUMNS);
        int id = 0;
        for (Object[] row : rows.values()) {
            row[0] = id++;
            merged.addRow(row);
        }
        return merged;
    }

    private static void addRows(LinkedHashMap<String, Object[]> rows, MatrixCursor cursor) {
        if (cursor == null || cursor.isClosed() || !cursor.moveToFirst()) {
            return;
        }
        int bucketIdIndex = cursor.getColumnIndex("BUCKET_ID");
        int nameIndex = cursor.getColumnIndex("NAME");
        int countIndex = cursor.getColumnIndex("_count");
        int pathIndex = cursor.getColumnIndex("BUCKET_PATH");
        int coverIndex = cursor.getColumnIndex("COVER_PHOTO_PATH_0");
        do {
            String path = cursor.getString(pathIndex);
            String key = TextUtils.isEmpty(path) ? cursor.getString(bucketIdIndex) : path;
            Object[] row = rows.get(key);
            if (row == null) {
                rows.put(key, new Object[] {0, cursor.getString(bucketIdIndex), cursor.getString(nameIndex),
                        cursor.getInt(countIndex), path, cursor.getString(coverIndex)});
            } else {
                row[3] = (Integer) row[3] + cursor.getInt(countIndex);
            }
        } while (cursor.moveToNext());
    }
}
