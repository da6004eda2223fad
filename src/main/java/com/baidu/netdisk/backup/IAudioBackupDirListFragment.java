package com.baidu.netdisk.backup;

/**
 * The page that picks the local folders whose audio files are backed up, as the other modules
 * get it from the file system module.
 */
public interface IAudioBackupDirListFragment {
}
