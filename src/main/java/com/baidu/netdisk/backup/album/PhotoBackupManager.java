package com.baidu.netdisk.backup.album;

import android.content.Context;

import com.baidu.netdisk.backup.IBackupListener;
import com.baidu.netdisk.backup.PhotoBackupListener;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupChecker;

/**
 * The photo backup (PhotoBackupServiceInfo in NetdiskService), as getService("photo_backup_service")
 * hands it to the screens. Its runs show the photo backup notification.
 */
public class PhotoBackupManager extends AlbumBackupService {

    public PhotoBackupManager(Context context) {
        super(context, "PhotoBackupServiceInfo");
    }

    @Override
    protected IBackupListener createDefaultListener(String serviceName) {
        return new PhotoBackupListener();
    }

    @Override
    protected boolean isBackupOpen() {
        return new AlbumBackupChecker().isPhotoBackupOpen();
    }
}
