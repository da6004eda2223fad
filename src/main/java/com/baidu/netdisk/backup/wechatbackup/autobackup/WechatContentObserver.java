package com.baidu.netdisk.backup.wechatbackup.autobackup;

import android.net.Uri;
import android.os.Handler;

import com.baidu.netdisk.backup.albumbackup.AlbumContentObserver;

/**
 * Watches the WeChat files the app found and tells the handler (message what) of changes.
 */
public class WechatContentObserver extends AlbumContentObserver {

    public WechatContentObserver(Uri uri, Handler handler, int what) {
        super(uri, handler, what);
    }
}
