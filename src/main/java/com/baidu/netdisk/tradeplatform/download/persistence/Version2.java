/*
 * Migration step to version 2: building it on a database runs the download provider's shared table
 * upgrade.
 */
package com.baidu.netdisk.tradeplatform.download.persistence;

import android.database.sqlite.SQLiteDatabase;

/**
 * 升级到第 2 版：各表补齐到当前的列（见 TradePlatformDownloadTaskProvider.upgrade）
 */
final class Version2 {

    Version2(SQLiteDatabase db) {
        TradePlatformDownloadTaskProvider.upgrade(db);
    }
}
