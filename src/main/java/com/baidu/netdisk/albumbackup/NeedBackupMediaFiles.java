package com.baidu.netdisk.albumbackup;

import java.util.ArrayList;

/**
 * The files a backup query found that are not backed up yet.
 */
public class NeedBackupMediaFiles {

    public final ArrayList<MediaFile> backupList = new ArrayList<MediaFile>();
}
