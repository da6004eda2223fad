package com.baidu.netdisk.preview.video.storage.db;

import android.content.Context;
import android.database.Cursor;

import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;

/**
 * Finds the subtitle files (.srt) of a video among the account's cloud files that the local table
 * holds: those in the video's folder.
 */
public class SubtitleDbHelper {

    private static final String[] PROJECTION = {"fid", "file_name", "server_path", "file_size", "file_md5"};

    private final String mBduss;

    public SubtitleDbHelper(String bduss) {
        mBduss = bduss;
    }

    /**
     * The .srt files beside the video at videoPath (fid, file_name, server_path, file_size,
     * file_md5), by name; null when the table can't be read.
     */
    public Cursor querySubtitles(Context context, String videoPath) {
        return context.getContentResolver().query(
                CloudFileContract.CloudFileUris2.buildFileListUri(videoPath, mBduss), PROJECTION,
                "isdir=0 AND file_name LIKE ?", new String[]{"%.srt"}, "file_name");
    }
}
