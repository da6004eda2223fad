/*
 * Supplies the photo-specific pieces of the shared media backup flow: the per-account photo backup
 * URI, path rewriting in the photo provider, the directories to scan, the remote path for a file
 * and the preference key for the directory list.
 */
package com.baidu.netdisk.backup.albumbackup;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.albumbackup.AlbumBackupOption;
import com.baidu.netdisk.backup.IMediaBackupPathProcessor;
import com.baidu.netdisk.backup.IMediaPathHelper;
import com.baidu.netdisk.backup.photo.provider.PhotoBackupContract;
import com.baidu.netdisk.backup.photo.provider.PhotoBackupProviderHelper;

import java.util.ArrayList;

/**
 * 照片备份路径处理类
 *
 */
public class PhotoBackupPathProcessor implements IMediaBackupPathProcessor {
    @Override
    public Uri getBackupUri() {
        return PhotoBackupContract.Files.buildUri(AccountUtils.getInstance().getBduss());
    }

    @Override
    public boolean updateBackupPath(String bduss, String oldPath, String newPath) {
        return new PhotoBackupProviderHelper(bduss).updateBackupPath(BaseApplication.getContext(), oldPath, newPath);
    }

    /**
     * Builds a new list of at most two entries: the main photo path always, even if empty, and the
     * extra path only when TextUtils.isEmpty reports it non-null and non-empty.
     */
    @Override
    public ArrayList<String> getBackupDirs(@NonNull AlbumBackupOption configEntry) {
        ArrayList<String> paths = new ArrayList<>(2);
        paths.add(configEntry.getPhotoPath());
        String extraPath = configEntry.getExtraPhotoPath();
        if (!TextUtils.isEmpty(extraPath)) {
            paths.add(extraPath);
        }
        return paths;
    }

    @Override
    public String getRemotePath(@NonNull String filePath, @NonNull IMediaPathHelper pathHelper) {
        return pathHelper.getPhotoRemotePath(filePath);
    }

    @Override
    public String getBackupDirsKey() {
        return "photo_backup_dirs_key";
    }
}
