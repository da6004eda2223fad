package com.baidu.netdisk.wechatbackup.autobackup;

import android.content.Context;

import com.baidu.netdisk.backup.album.AlbumBackupService;
import com.baidu.netdisk.backup.wechatbackup.WechatBackupConfig;

/**
 * The WeChat video backup (WechatVideoBackupServiceInfo in NetdiskService), as the screens and
 * the album observers reach it.
 */
public class WechatVideoBackupService extends AlbumBackupService {

    public WechatVideoBackupService(Context context) {
        super(context, "WechatVideoBackupServiceInfo");
    }

    @Override
    protected boolean isBackupOpen() {
        return new WechatBackupConfig().isVideoBackupEnabled();
    }
}
