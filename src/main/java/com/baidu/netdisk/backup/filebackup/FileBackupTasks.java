package com.baidu.netdisk.backup.filebackup;

/**
 * The jobs around the file backup (the user's documents on the device).
 */
public class FileBackupTasks {

    /**
     * At the service's start: the file backup resumes when it is switched on.
     */
    public static void init() {
        FileBackupHelper.start();
    }
}
