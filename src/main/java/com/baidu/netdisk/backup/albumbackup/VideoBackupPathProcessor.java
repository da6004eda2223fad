/*
 * Gives the video backup what it needs to place its files: the record table of the signed-in
 * account, renaming of a recorded path, the folders to scan and the remote path. The folders and
 * the remote path follow the photo settings, so videos are looked for where photos are kept.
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
import com.baidu.netdisk.backup.video.provider.VideoBackupContract;
import com.baidu.netdisk.backup.video.provider.VideoBackupProviderHelper;

import java.util.ArrayList;

/**
 * 视频备份路径处理类
 *
 */
public class VideoBackupPathProcessor implements IMediaBackupPathProcessor {
    @Override
    public Uri getBackupUri() {
        // The uri is built from the account signed in now, while updateBackupPath takes its
        // account as a parameter.
        return VideoBackupContract.Files.buildUri(AccountUtils.getInstance().getBduss());
    }

    @Override
    public boolean updateBackupPath(String bduss, String oldPath, String newPath) {
        return new VideoBackupProviderHelper(bduss).updateBackupPath(BaseApplication.getContext(), oldPath, newPath);
    }

    @Override
    public ArrayList<String> getBackupDirs(@NonNull AlbumBackupOption configEntry) {
        // Videos come from the photo folders. The photo path is always the first entry. The extra
        // path is added only when non-empty,
        // so the list holds one or two dirs.
        ArrayList<String> paths = new ArrayList<>(2);
        paths.add(configEntry.getPhotoPath());
        String extraPath = configEntry.getExtraPhotoPath();
        // TextUtils.isEmpty skips a null extra path as well as an empty one.
        if (!TextUtils.isEmpty(extraPath)) {
            paths.add(extraPath);
        }
        return paths;
    }

    @Override
    public String getRemotePath(@NonNull String filePath, @NonNull IMediaPathHelper pathHelper) {
        // Videos take the helper's photo remote path, matching the photo folders they are scanned
        // from.
        return pathHelper.getPhotoRemotePath(filePath);
    }

    @Override
    public String getBackupDirsKey() {
        return "video_backup_dirs_key";
    }
}
