package com.baidu.netdisk.cloudfile.service;

/**
 * Values handed to CloudFileService's file operations, and the cloud folders that backups go to.
 */
public final class CloudFileConstants {

    private CloudFileConstants() {
    }

    /** Where an operation was started: the file list. */
    public static final int DELETE_OPTION = 1;
    public static final int DEFAULT_SOURCE = 1;
    public static final int DEFAULT_CATEGORY = 1;
    /** ... the recently used list. */
    public static final int OPERATION_SOURCE = 2;
    /** ... a device's file screen. */
    public static final int DELETE_FROM = 3;
    public static final int COPY_FROM = 3;

    /** How a delete runs: into the recycle bin. */
    public static final int DELETE_EXTRA_OPTION = 0;
    public static final int DELETE_TYPE = 0;
    public static final int DEFAULT_TYPE = 0;
    public static final int OPERATION_MODE = 0;
    /** How a move treats a name that exists at the destination: the task fails for that file. */
    public static final int DEFAULT_MOVE_TYPE = 0;
    public static final int MOVE_OPTION = 0;

    /** Recycle bin operation: false deletes for good, true restores. */
    public static final boolean DELETE_MODE = false;

    /** The cloud folder that photo and video backups go to, and its name. */
    public static final String BACKUP_DIR_NAME = "相册备份";
    public static final String photoRemoteDir = "/" + BACKUP_DIR_NAME;

    /** The cloud folder that audio backups go to, and its name. */
    public static final String AUDIO_BACKUP_DIR_NAME = "音频备份";
    public static final String AUDIO_BACKUP_ROOT_DIR = "/" + AUDIO_BACKUP_DIR_NAME;
    public static final String audioRemoteDir = AUDIO_BACKUP_ROOT_DIR;
}
