package com.baidu.netdisk.backup.wechatbackup.autobackup;

import com.baidu.netdisk.albumbackup.NeedBackupMediaFiles;

/**
 * Finds the WeChat files of one category that are not backed up yet.
 */
public interface IWechatMediaBackupQuery {

    NeedBackupMediaFiles getNeedBackupFiles();
}
