package com.baidu.netdisk.xpan.provider.aiapps;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.architecture.db.IUpgradable;

/**
 * Upgrades the smart-program database to version 4. The table only caches the server's list, which
 * the first page of the next list request replaces, so an older table is dropped and made anew
 * with the version-4 columns.
 */
class AiAppsUpgrader implements IUpgradable {

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion >= 4) {
            return;
        }
        db.execSQL("DROP TABLE IF EXISTS list");
        db.execSQL("CREATE TABLE list(_id INTEGER PRIMARY KEY AUTOINCREMENT, app_id TEXT NOT NULL, "
                + "name TEXT NOT NULL, icon TEXT NOT NULL, description TEXT, invoke_uri TEXT, app_key TEXT, "
                + "support_file_type TEXT, entrance TEXT, jump_info TEXT, tags TEXT, user_count BIGINT, "
                + "ctime BIGINT, category TEXT, UNIQUE(app_id) ON CONFLICT REPLACE)");
    }
}
