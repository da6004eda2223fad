package com.baidu.netdisk.backup.albumbackup;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.albumbackup.MediaFile;
import com.baidu.netdisk.albumbackup.NeedBackupMediaFiles;
import com.baidu.netdisk.backup.IMediaBackupQuery;
import com.baidu.netdisk.backup.provider.MediaBackupRecords;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * The media library's files of one kind under the backup folders (not in a sub folder of one)
 * that the account has not backed up yet, oldest first.
 */
abstract class MediaStoreBackupQuery implements IMediaBackupQuery {

    private static final String TAG = "MediaStoreBackupQuery";

    /** The media library table of the kind. */
    protected abstract Uri getMediaUri();

    /** The backup records of the kind. */
    protected abstract MediaBackupRecords getRecords(String bduss);

    @Override
    public NeedBackupMediaFiles getNeedBackupFiles(String bduss, List<String> backupDirs) {
        NeedBackupMediaFiles files = new NeedBackupMediaFiles();
        if (backupDirs == null || backupDirs.isEmpty()) {
            return files;
        }
        Set<String> backedUp = getRecords(bduss).getBackedUpPaths();
        Cursor cursor = null;
        try {
            cursor = BaseApplication.getContext().getContentResolver().query(getMediaUri(),
                    new String[] {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED},
                    null, null, MediaStore.MediaColumns.DATE_MODIFIED + " ASC");
            if (cursor == null) {
                return files;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || backedUp.contains(path)) {
                    continue;
                }
                File file = new File(path);
                String parent = file.getParent();
                if (parent != null && backupDirs.contains(parent) && file.isFile()) {
                    files.backupList.add(new MediaFile(null, path, cursor.getLong(1) * 1000));
                }
            }
        } catch (RuntimeException e) {
            Logger2.w(TAG, "media library query failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return files;
    }

    /** The backed-up files of the kind, as records of the server's backup configuration. */
    public List<HashMap<String, Object>> queryBackupConfs(String bduss, Uri confUri) {
        return getRecords(bduss).getBackupConfs(confUri);
    }
}
