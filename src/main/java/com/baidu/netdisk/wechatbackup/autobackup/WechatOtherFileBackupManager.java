package com.baidu.netdisk.wechatbackup.autobackup;

import android.content.Context;

/**
 * The WeChat other file backup as getService("wechat_other_file_backup_service") hands it out.
 */
public class WechatOtherFileBackupManager extends WechatOtherFileBackupService {

    public WechatOtherFileBackupManager(Context context) {
        super(context);
    }
}
