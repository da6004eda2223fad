package com.baidu.netdisk.backup;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisk.albumbackup.AlbumBackupOption;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.network.api.AlbumBackupApi;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;

import java.util.ArrayList;

/**
 * What differs between the kinds of backup in their paths: the table of backed-up files, the
 * default local folders, the cloud folder of a local one, the setting the chosen folders are kept
 * under.
 */
public interface IMediaBackupPathProcessor {

    /** The table of the backed-up files (local_path, remote_path) of the signed-in account. */
    Uri getBackupUri();

    /** Moves the records of the files under oldPath to newPath; whether any changed. */
    boolean updateBackupPath(String bduss, String oldPath, String newPath);

    /** The default local folders of the kind. */
    ArrayList<String> getBackupDirs(@NonNull AlbumBackupOption configEntry);

    /** The cloud path of a local file (or folder) of the kind. */
    String getRemotePath(@NonNull String filePath, @NonNull IMediaPathHelper pathHelper);

    /** The setting the chosen local folders are kept under. */
    String getBackupDirsKey();

    /** The default local folders on this device's storage. */
    default ArrayList<String> loadDefaultDirs(IMediaPathHelper pathHelper) {
        return getBackupDirs(new AlbumBackupOption());
    }

    /**
     * Makes the cloud folder that the files of localPath go to; whether it exists now.
     */
    default boolean createRemoteDir(String bduss, String localPath, String remotePath) {
        if (TextUtils.isEmpty(remotePath)) {
            return false;
        }
        try {
            new AlbumBackupApi(bduss, AccountUtils.getInstance().getUid()).createDirectory(remotePath);
            return true;
        } catch (Exception e) {
            Logger2.w("IMediaBackupPathProcessor", "create " + remotePath + " for " + localPath + " failed", e);
            return false;
        }
    }
}
