package com.baidu.netdisk.wechatbackup.autobackup;

import android.content.Context;

/**
 * The WeChat video backup as getService("wechat_video_backup_service") hands it out.
 */
public class WechatVideoBackupManager extends WechatVideoBackupService {

    public WechatVideoBackupManager(Context context) {
        super(context);
    }
}
