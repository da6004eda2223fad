package com.baidu.netdisk.wechatbackup.autobackup;

import android.content.Context;

/**
 * The WeChat photo backup as getService("wechat_photo_backup_service") hands it out.
 */
public class WechatPhotoBackupManager extends WechatPhotoBackupService {

    public WechatPhotoBackupManager(Context context) {
        super(context);
    }
}
