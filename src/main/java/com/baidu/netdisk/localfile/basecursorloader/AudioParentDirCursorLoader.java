/*
 * Turns the media store's audio files into one row per parent folder, with how many audio files
 * that folder holds. The superclass query fetches only each file's path, newest modified first.
 * loadInBackground counts the paths per folder in first-seen order, so a folder's place follows
 * its newest file, and returns a new in-memory cursor.
 */
package com.baidu.netdisk.localfile.basecursorloader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.util.Log;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The local folders that hold audio files: one row per folder (_id, local_audio_dir, audio_count),
 * the folders with the newest audio first.
 */
public class AudioParentDirCursorLoader extends CursorLoader {

    private static final String TAG = "AudioParentDirCursorLoader";

    public static final String COLUMN_DIR = "local_audio_dir";

    public static final String COLUMN_COUNT = "audio_count";

    public AudioParentDirCursorLoader(Context context) {
        super(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.DATA},
                null, null, MediaStore.Audio.Media.DATE_MODIFIED + " DESC");
    }

    @Override
    public Cursor loadInBackground() {
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<String, Integer>();
        Cursor audio = null;
        try {
            audio = super.loadInBackground();
            while (audio != null && audio.moveToNext()) {
                String path = audio.getString(0);
                // Rows without a path, or whose path has no parent, are skipped rather than
                // counted.
                String dir = path == null ? null : new File(path).getParent();
                if (dir != null) {
                    Integer count = counts.get(dir);
                    counts.put(dir, count == null ? 1 : count + 1);
                }
            }
        } catch (RuntimeException e) {
            // A failed query keeps whatever was counted before it failed, and the loader still
            // returns a cursor, possibly empty.
            Log.w(TAG, "audio not readable", e);
        } finally {
            if (audio != null) {
                audio.close();
            }
        }
        MatrixCursor dirs = new MatrixCursor(new String[]{"_id", COLUMN_DIR, COLUMN_COUNT});
        // Row ids run 0, 1, 2 in folder order.
        long id = 0;
        for (Map.Entry<String, Integer> dir : counts.entrySet()) {
            dirs.addRow(new Object[]{id++, dir.getKey(), dir.getValue()});
        }
        return dirs;
    }
}
