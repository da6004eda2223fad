package com.baidu.netdisk.backup.appbackup.download;

/**
 * The screens' handle on the download of backed-up installers, bound to the account it was made
 * for.
 */
public class ApkBackupManager {

    private final String mBduss;

    public ApkBackupManager(String bduss) {
        mBduss = bduss;
    }
}
