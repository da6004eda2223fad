package com.baidu.netdisk.backup;

import com.baidu.netdisk.albumbackup.NeedBackupMediaFiles;

import java.util.List;

/**
 * Finds the local files of one kind (photos, videos, audio) in the backup's folders that the
 * account has not backed up yet.
 */
public interface IMediaBackupQuery {

    NeedBackupMediaFiles getNeedBackupFiles(String bduss, List<String> backupDirs);
}
