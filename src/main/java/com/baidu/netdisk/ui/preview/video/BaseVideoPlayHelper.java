package com.baidu.netdisk.ui.preview.video;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisk.ui.preview.video.source.NormalVideoSource;
import com.baidu.netdisk.ui.preview.video.source.VideoSourceCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the helpers that start playback of a list of cloud media files (a VideoSourceCursor):
 * the audio helper hands the list to the audio player, the video helper to the video player.
 * Every entry builds the list (the rows of a query, a list of files, one path or link) and the
 * row to start from, then opens it. The player is part of the app, so no plugin has to be
 * installed first: the install callbacks are kept for the callers' flow and are not called.
 */
public abstract class BaseVideoPlayHelper {

    private static final String TAG = "BaseVideoPlayHelper";

    /** A query over cloud files. */
    private static final int SOURCE_TYPE_QUERY = 1;

    /** A list of cloud files the caller holds (kept in cloudFiles too). */
    private static final int SOURCE_TYPE_FILE_LIST = 5;

    /** A single cloud path. */
    private static final int SOURCE_TYPE_PATH = 6;

    /** A local file. */
    private static final int SOURCE_TYPE_LOCAL = 9;

    private static final String[] LIST_COLUMNS = {"_id", BaseVideoPlayHelper.COLUMN_SERVER_PATH,
            BaseVideoPlayHelper.COLUMN_FILE_NAME, "fs_id", "file_size",
            "file_md5"};

    /**
     * Starts the player screen of this helper on the list at the given row. The base plays
     * through the audio player; the video helper starts the video player.
     */
    protected void startPlayerActivity(Context context, VideoSourceCursor videoSource,
            int position, boolean augmented, boolean isequiCubic, boolean isVertical) {
        int count = videoSource.mCursor != null ? videoSource.mCursor.getCount() : 0;
        startAudioPlayback(context, videoSource, position, count == 1, true, false);
    }

    /**
     * Drops what the helper holds once the playback was handed on.
     */
    protected void release() {
    }

    /**
     * Opens the list at its start row.
     */
    public void openVideoSource(Context context, VideoSourceCursor videoSource,
            IVideoPluginInstallCallbacker callbacker) {
        open(context, videoSource, false);
    }

    /**
     * Opens a download link (type 10: the "dlink" and "fileName" columns).
     */
    public void openVideoSourceForDlink(Context context, VideoSourceCursor videoSource, boolean isVertical,
            IVideoPluginInstallCallbacker callbacker) {
        open(context, videoSource, isVertical);
    }

    private void open(Context context, VideoSourceCursor videoSource, boolean isVertical) {
        if (videoSource == null || videoSource.mCursor == null || videoSource.mCursor.getCount() <= 0) {
            if (videoSource != null && videoSource.mCursor != null) {
                videoSource.mCursor.close();
            }
            Logger2.d(TAG, "nothing to play");
            return;
        }
        recordAudioDownloadVisit();
        int position = Math.max(videoSource.startPosition, 0);
        startPlayerActivity(context, videoSource, position, false, false, isVertical);
        release();
    }

    // ---- the rows of a query, started at the row of path ----

    public void playUri(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder, String path, IVideoPluginInstallCallbacker callbacker) {
        openVideoSource(context, queryVideoSource(context, uri, projection, selection, selectionArgs, sortOrder, path),
                callbacker);
    }

    public void playFromUri(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder, String path, IVideoPluginInstallCallbacker callbacker) {
        playUri(context, uri, projection, selection, selectionArgs, sortOrder, path, callbacker);
    }

    public void playFile(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder, String path, IVideoPluginInstallCallbacker callbacker) {
        playUri(context, uri, projection, selection, selectionArgs, sortOrder, path, callbacker);
    }

    /**
     * isVertical: the vertical player; augmented is handed to the player.
     */
    public void playFileWithOptions(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, String path, boolean augmented, boolean isVertical,
            IVideoPluginInstallCallbacker callbacker) {
        VideoSourceCursor source = queryVideoSource(context, uri, projection, selection, selectionArgs, sortOrder,
                path);
        if (source.mCursor == null || source.mCursor.getCount() <= 0) {
            if (source.mCursor != null) {
                source.mCursor.close();
            }
            return;
        }
        recordAudioDownloadVisit();
        startPlayerActivity(context, source, Math.max(source.startPosition, 0), augmented, false, isVertical);
        release();
    }

    public void playVideo(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder, String path, boolean augmented, boolean isVertical,
            IVideoPluginInstallCallbacker callbacker) {
        playFileWithOptions(context, uri, projection, selection, selectionArgs, sortOrder, path, augmented,
                isVertical, callbacker);
    }

    /**
     * file: the file the user chose, whose path marks the start row.
     */
    public void play(Context context, CloudFile file, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, String path, IVideoPluginInstallCallbacker callbacker) {
        playUri(context, uri, projection, selection, selectionArgs, sortOrder,
                TextUtils.isEmpty(path) && file != null ? file.getFilePath() : path, callbacker);
    }

    // ---- a list of cloud files, started at a file ----

    public void playList(Context context, List<CloudFile> files, IVideoPluginInstallCallbacker callbacker) {
        openVideoSource(context, listVideoSource(files, null), callbacker);
    }

    public void playListFrom(Context context, List<CloudFile> files, CloudFile start,
            IVideoPluginInstallCallbacker callbacker) {
        openVideoSource(context, listVideoSource(files, start), callbacker);
    }

    public void play(Context context, List<CloudFile> files, CloudFile start,
            IVideoPluginInstallCallbacker callbacker) {
        playListFrom(context, files, start, callbacker);
    }

    public void playVideo(Context context, List<CloudFile> files, IVideoPluginInstallCallbacker callbacker) {
        playList(context, files, callbacker);
    }

    public void openVideo(Context context, List<CloudFile> files, CloudFile start,
            IVideoPluginInstallCallbacker callbacker) {
        playListFrom(context, files, start, callbacker);
    }

    public void checkPluginAndPlay(Context context, List<CloudFile> files, CloudFile start,
            IVideoPluginInstallCallbacker callbacker) {
        playListFrom(context, files, start, callbacker);
    }

    // ---- one cloud path, link or local file ----

    /**
     * A cloud path or a network link, titled fileName.
     */
    public void play(Context context, String url, String fileName, IVideoPluginInstallCallbacker callbacker) {
        openVideoSource(context, singleVideoSource(SOURCE_TYPE_PATH, url, fileName, 0), callbacker);
    }

    public void playVideo(Context context, String path, long fileSize, String fileName,
            IVideoPluginInstallCallbacker callbacker) {
        openVideoSource(context, singleVideoSource(SOURCE_TYPE_PATH, path, fileName, fileSize), callbacker);
    }

    public void playAudio(Context context, String path, long fileSize, String fileName,
            IVideoPluginInstallCallbacker callbacker) {
        playVideo(context, path, fileSize, fileName, callbacker);
    }

    /**
     * A local file's path.
     */
    public void playVideo(Context context, String localPath, IVideoPluginInstallCallbacker callbacker) {
        VideoSourceCursor source = new VideoSourceCursor();
        source.mSourceType = SOURCE_TYPE_LOCAL;
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", COLUMN_LOCAL_PATH});
        cursor.addRow(new Object[]{0, localPath});
        source.mCursor = cursor;
        openVideoSource(context, source, callbacker);
    }

    private static VideoSourceCursor queryVideoSource(Context context, Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder, String path) {
        VideoSourceCursor source = new VideoSourceCursor();
        source.mSourceType = SOURCE_TYPE_QUERY;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (RuntimeException e) {
            Logger2.w(TAG, "query " + uri, e);
        }
        source.mCursor = cursor;
        if (cursor != null && !TextUtils.isEmpty(path)) {
            while (cursor.moveToNext()) {
                if (path.equals(getString(cursor, COLUMN_SERVER_PATH))) {
                    source.startPosition = cursor.getPosition();
                    break;
                }
            }
            cursor.moveToPosition(-1);
        }
        return source;
    }

    private static VideoSourceCursor listVideoSource(List<CloudFile> files, CloudFile start) {
        VideoSourceCursor source = new VideoSourceCursor();
        source.mSourceType = SOURCE_TYPE_FILE_LIST;
        source.cloudFiles = new ArrayList<CloudFile>();
        if (files != null) {
            for (CloudFile file : files) {
                // a row whose file the local table no longer holds is left out
                if (file != null) {
                    source.cloudFiles.add(file);
                }
            }
        }
        MatrixCursor cursor = new MatrixCursor(LIST_COLUMNS);
        for (int i = 0; i < source.cloudFiles.size(); i++) {
            CloudFile file = source.cloudFiles.get(i);
            cursor.addRow(new Object[]{i, file.getFilePath(), file.getFileName(), file.getFileId(), file.getSize(),
                    file.getServerMD5()});
            if (start != null && source.startPosition < 0
                    && (file == start || TextUtils.equals(file.getFilePath(), start.getFilePath()))) {
                source.startPosition = i;
            }
        }
        source.mCursor = cursor;
        return source;
    }

    private static VideoSourceCursor singleVideoSource(int type, String path, String fileName, long size) {
        VideoSourceCursor source = new VideoSourceCursor();
        source.mSourceType = type;
        MatrixCursor cursor = new MatrixCursor(LIST_COLUMNS);
        cursor.addRow(new Object[]{0, path, fileName, 0, size, null});
        source.mCursor = cursor;
        source.startPosition = 0;
        return source;
    }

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
