/*
 * Migration step to version 3: building it reruns the same shared table upgrade that Version2
 * uses.
 */
package com.baidu.netdisk.tradeplatform.download.persistence;

import android.database.sqlite.SQLiteDatabase;

/**
 * 升级到第 3 版：各表补齐到当前的列（见 TradePlatformDownloadTaskProvider.upgrade）
 */
final class Version3 {

    Version3(SQLiteDatabase db) {
        TradePlatformDownloadTaskProvider.upgrade(db);
    }
}
