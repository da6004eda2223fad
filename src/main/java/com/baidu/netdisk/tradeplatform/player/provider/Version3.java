/*
 * Schema step to version 3; same column catch-up as the other steps.
 */
package com.baidu.netdisk.tradeplatform.player.provider;

import android.database.sqlite.SQLiteDatabase;

/**
 * 升级到第 3 版：各表补齐到当前的列（见 TradePlatformPlayerProvider.upgrade）
 */
final class Version3 {

    Version3(SQLiteDatabase db) {
        TradePlatformPlayerProvider.upgrade(db);
    }
}
