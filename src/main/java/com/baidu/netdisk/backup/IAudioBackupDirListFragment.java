package com.baidu.netdisk.backup;

/**
 * The list of local audio folders to back up, as the component factory hands it out.
 */
public interface IAudioBackupDirListFragment {
}
