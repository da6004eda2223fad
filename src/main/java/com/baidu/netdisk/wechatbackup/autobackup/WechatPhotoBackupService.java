package com.baidu.netdisk.wechatbackup.autobackup;

import android.content.Context;

import com.baidu.netdisk.backup.album.AlbumBackupService;
import com.baidu.netdisk.backup.wechatbackup.WechatBackupConfig;

/**
 * The WeChat photo backup (WechatPhotoBackupServiceInfo in NetdiskService), as the screens and
 * the album observers reach it.
 */
public class WechatPhotoBackupService extends AlbumBackupService {

    public WechatPhotoBackupService(Context context) {
        super(context, "WechatPhotoBackupServiceInfo");
    }

    @Override
    protected boolean isBackupOpen() {
        return new WechatBackupConfig().isPhotoBackupEnabled();
    }
}
