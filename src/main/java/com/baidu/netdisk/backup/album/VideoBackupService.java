package com.baidu.netdisk.backup.album;

import android.content.Context;

import com.baidu.netdisk.backup.IBackupListener;
import com.baidu.netdisk.backup.VideoBackupListener;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupChecker;

/**
 * The video backup (VideoBackupServiceInfo in NetdiskService), as getService("video_backup_service")
 * hands it to the screens. Its runs show the video backup notification.
 */
public class VideoBackupService extends AlbumBackupService {

    public VideoBackupService(Context context) {
        super(context, "VideoBackupServiceInfo");
    }

    @Override
    protected IBackupListener createDefaultListener(String serviceName) {
        return new VideoBackupListener();
    }

    @Override
    protected boolean isBackupOpen() {
        return new AlbumBackupChecker().isVideoBackupOpen();
    }
}
