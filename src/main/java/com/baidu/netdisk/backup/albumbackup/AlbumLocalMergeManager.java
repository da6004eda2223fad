package com.baidu.netdisk.backup.albumbackup;

import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.albumbackup.MediaFile;
import com.baidu.netdisk.backup.MediaPathHelper;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageDb;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Puts the local photos and videos that wait for the backup into the cloud album, so the album
 * shows them (marked not backed up yet) beside the cloud ones. Merging a kind starts once the
 * user switched its backup on.
 */
public class AlbumLocalMergeManager {

    static final String KEY_PHOTO_MERGE = "album_local_merge_photo";
    static final String KEY_VIDEO_MERGE = "album_local_merge_video";

    private static final AlbumLocalMergeManager INSTANCE = new AlbumLocalMergeManager();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static AlbumLocalMergeManager getInstance() {
        return INSTANCE;
    }

    public void enablePhotoMerge() {
        ConfigPreferences.getInstance().putBoolean(KEY_PHOTO_MERGE, true);
        ConfigPreferences.getInstance().asyncCommit();
    }

    public void enableVideoMerge() {
        ConfigPreferences.getInstance().putBoolean(KEY_VIDEO_MERGE, true);
        ConfigPreferences.getInstance().asyncCommit();
    }

    /** Switches merging of both kinds on and merges them (in the background). */
    public void startMerge() {
        enablePhotoMerge();
        enableVideoMerge();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mergePhotoBackup();
                mergeVideoBackup();
            }
        });
    }

    /** The media library's photos changed. */
    public void onPhotoChanged() {
        if (ConfigPreferences.getInstance().getBoolean(KEY_PHOTO_MERGE, false)) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mergePhotoBackup();
                }
            });
        }
    }

    /** The media library's videos changed. */
    public void onVideoChanged() {
        if (ConfigPreferences.getInstance().getBoolean(KEY_VIDEO_MERGE, false)) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mergeVideoBackup();
                }
            });
        }
    }

    /** Merges the photos now (on the calling thread). */
    public void mergePhotoBackup() {
        merge(new PhotoBackupQuery(), new MediaPathHelper(new PhotoBackupPathProcessor()).getBackupDirs(), 3);
    }

    /** Merges the videos now (on the calling thread). */
    public void mergeVideoBackup() {
        merge(new VideoBackupQuery(), new MediaPathHelper(new VideoBackupPathProcessor()).getBackupDirs(), 1);
    }

    private static void merge(MediaStoreBackupQuery query, List<String> dirs, int category) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss)) {
            return;
        }
        CloudImageDb db = new CloudImageDb(bduss);
        for (MediaFile file : query.getNeedBackupFiles(bduss, dirs).backupList) {
            db.insertLocalImage(BaseApplication.getContext(), file.getLocalPath(), category);
        }
    }
}
