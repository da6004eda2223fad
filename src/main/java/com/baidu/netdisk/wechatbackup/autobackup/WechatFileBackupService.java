package com.baidu.netdisk.wechatbackup.autobackup;

import android.content.Context;

import com.baidu.netdisk.backup.album.AlbumBackupService;
import com.baidu.netdisk.backup.wechatbackup.WechatBackupConfig;

/**
 * The WeChat file backup (WechatFileBackupServiceInfo in NetdiskService), as the screens and
 * the album observers reach it.
 */
public class WechatFileBackupService extends AlbumBackupService {

    public WechatFileBackupService(Context context) {
        super(context, "WechatFileBackupServiceInfo");
    }

    @Override
    protected boolean isBackupOpen() {
        return new WechatBackupConfig().isFileBackupEnabled();
    }
}
