package com.baidu.netdisk.wechatbackup.autobackup;

import android.content.Context;

import com.baidu.netdisk.backup.album.AlbumBackupService;
import com.baidu.netdisk.backup.wechatbackup.WechatBackupConfig;

/**
 * The WeChat other file backup (WechatOtherFileBackupServiceInfo in NetdiskService), as the screens and
 * the album observers reach it.
 */
public class WechatOtherFileBackupService extends AlbumBackupService {

    public WechatOtherFileBackupService(Context context) {
        super(context, "WechatOtherFileBackupServiceInfo");
    }

    @Override
    protected boolean isBackupOpen() {
        return new WechatBackupConfig().isOtherFileBackupEnabled();
    }
}
