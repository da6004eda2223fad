package com.baidu.netdisk.backup.pim.control;

import com.baidu.netdisk.backup.pim.manager.PimBackupManager;

/**
 * Whether the personal-data (address book) backup is going on right now.
 */
public class PimBackupStatus {

    public boolean isRunning() {
        return PimBackupManager.getInstance().getState() == PimBackupManager.STATE_SYNCING;
    }
}
