package com.baidu.netdisk.backup.album;

import android.content.Context;

import com.baidu.netdisk.backup.albumbackup.AlbumBackupChecker;

/**
 * The audio backup (AudioBackupServiceInfo in NetdiskService), as getService("audio_backup_service")
 * hands it to the screens.
 */
public class AudioBackupManager extends AlbumBackupService {

    public AudioBackupManager(Context context) {
        super(context, "AudioBackupServiceInfo");
    }

    @Override
    protected boolean isBackupOpen() {
        return new AlbumBackupChecker().isAudioBackupOpen();
    }
}
