package com.baidu.netdisk.ui.preview.video;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisk.ui.preview.video.source.NormalVideoSource;
import com.baidu.netdisk.ui.preview.video.source.VideoSourceCursor;

/**
 * Base of the helpers that start playback of a list of cloud media files (a VideoSourceCursor):
 * the audio helper hands the list to the audio player, the video helper to the video player.
 */
public abstract class BaseVideoPlayHelper {

    private static final String COLUMN_SERVER_PATH = "server_path";
    private static final String COLUMN_FILE_NAME = "file_name";
    private static final String COLUMN_LOCAL_PATH = "localPath";

    /**
     * Starts the audio player on the list, at the given row.
     */
    protected void startAudioPlayback(Context context, VideoSourceCursor cursor, int position, boolean isFile,
                                      boolean needRequestAudioFocus, boolean needApplyResumePercent) {
    }

    /**
     * Counts a visit of the download SDK for this media type.
     */
    protected void recordAudioDownloadVisit() {
    }

    /**
     * The source of the row the list's cursor stands on: the cloud file's path and name, or a
     * local path for local lists; null when the row has no path.
     */
    public static NormalVideoSource getSourceFromCursor(VideoSourceCursor videoSource) {
        if (videoSource == null || videoSource.mCursor == null) {
            return null;
        }
        Cursor cursor = videoSource.mCursor;
        String path = getString(cursor, COLUMN_SERVER_PATH);
        if (TextUtils.isEmpty(path)) {
            path = getString(cursor, COLUMN_LOCAL_PATH);
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // an empty title is filled in by the source itself when it is shown
        return new NormalVideoSource(path, getString(cursor, COLUMN_FILE_NAME));
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
