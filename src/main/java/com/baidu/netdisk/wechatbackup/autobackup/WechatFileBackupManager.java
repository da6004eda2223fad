package com.baidu.netdisk.wechatbackup.autobackup;

import android.content.Context;

/**
 * The WeChat file backup as getService("wechat_file_backup_service") hands it out.
 */
public class WechatFileBackupManager extends WechatFileBackupService {

    public WechatFileBackupManager(Context context) {
        super(context);
    }
}
