/*
 * Upgrade hook for trans_assistant.db that leaves any existing schema untouched whatever old and
 * new version numbers it is given.
 */
package com.baidu.netdisk.xpan.provider.transmission;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.architecture.db.IUpgradable;

/**
 * trans_assistant.db 的升级。库只有第 1 版，两张表都在 onCreate 里建好，还没有要迁移的内容。
 */
class TransAssistantUpgrade implements IUpgradable {

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 第 1 版之后没有新的表结构
    }
}
