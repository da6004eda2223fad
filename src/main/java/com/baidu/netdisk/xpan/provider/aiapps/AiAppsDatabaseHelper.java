/*
 * Creates the per-account SQLite database of AI apps at schema version 4, naming the file with the
 * bduss value followed by "ai_apps.db". onCreate builds the single list table, and later version
 * changes go to the upgrader that getUpgradable returns.
 */
package com.baidu.netdisk.xpan.provider.aiapps;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.architecture.db.BaseDatabaseHelper;
import com.baidu.netdisk.kernel.architecture.db.IUpgradable;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XraySqliteInstrument;

/**
 * AI应用数据库
 */
@Instrumented
public class AiAppsDatabaseHelper extends BaseDatabaseHelper {

    AiAppsDatabaseHelper(Context context, String bduss) {
        super(context, bduss + "ai_apps.db", null, 4);
    }

    @Override
    protected IUpgradable getUpgradable() {
        return new AiAppsUpgrader();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * 创建表
     *
     * @param    db 数据库
     */
    private void createTables(SQLiteDatabase db) {
        // app_id is UNIQUE with ON CONFLICT REPLACE, so inserting an app whose app_id already
        // exists deletes the old row and inserts the new one with a fresh _id instead of failing.
        XraySqliteInstrument.execSQL(db, "CREATE TABLE " + "list" + "("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "app_id" + " TEXT NOT NULL, "
                + "name" + " TEXT NOT NULL, "
                + "icon" + " TEXT NOT NULL, "
                + "description" + " TEXT, "
                + "invoke_uri" + " TEXT, "
                + "app_key" + " TEXT, "
                + "support_file_type" + " TEXT, "
                + "entrance" + " TEXT, "
                + "jump_info" + " TEXT, "
                + "tags" + " TEXT, "
                + "user_count" + " BIGINT, "
                + "ctime" + " BIGINT, "
                + "category" + " TEXT, "
                + " UNIQUE(" + "app_id"
                + ") ON CONFLICT REPLACE)");
    }
}
