/*
 * Defines the SQLite schema for the transfer assistant. On first creation it builds a receiver
 * list table and a send list table. Later schema changes go to the TransAssistantUpgrade returned
 * by getUpgradable.
 */
package com.baidu.netdisk.xpan.provider.transmission;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.architecture.db.BaseDatabaseHelper;
import com.baidu.netdisk.kernel.architecture.db.IUpgradable;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XraySqliteInstrument;

/**
 * 传输助手数据库
 */
@Instrumented
public class TransAssistantDatabaseHelper extends BaseDatabaseHelper {

    TransAssistantDatabaseHelper(Context context, String dbNamePrefix) {
        // The file name is the given prefix followed by trans_assistant.db, so each prefix gets
        // its own database file; the schema version passed is 1.
        super(context, dbNamePrefix + "trans_assistant.db", null, 1);
    }

    @Override
    protected IUpgradable getUpgradable() {
        return new TransAssistantUpgrade();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createReceiverListTable(db);
        createSendListTable(db);
    }

    /**
     * 创建接收列表表
     *
     * @param pDB SQLiteDatabase
     */
    private void createReceiverListTable(SQLiteDatabase pDB) {
        // uuid is unique with ON CONFLICT REPLACE, so inserting a row whose uuid already exists
        // removes the old row and stores the new one in its place.
        XraySqliteInstrument.execSQL(pDB,
                "CREATE TABLE trans_receiver_list(_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT NOT NULL, title TEXT, uid_limit INTEGER, uid_cnt INTEGER, left_time BIGINT, msg_cnt INTEGER, ctime BIGINT, end_time BIGINT, qrcode_url TEXT, surl TEXT,  UNIQUE(uuid) ON CONFLICT REPLACE)");
    }

    /**
     * 创建发送列表表
     *
     * @param pDB SQLiteDatabase
     */
    private void createSendListTable(SQLiteDatabase pDB) {
        // Here uniqueness is on tid rather than uuid: a repeated tid replaces the earlier row,
        // while many rows may share one uuid.
        XraySqliteInstrument.execSQL(pDB,
                "CREATE TABLE trans_send_list(_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT NOT NULL, tid TEXT NOT NULL, file_type INTEGER, fs_id TEXT, file_name TEXT, size BIGINT, md5 TEXT, category INTEGER, ctime BIGINT, path TEXT, send_status INTEGER, receiver_id TEXT,  UNIQUE(tid) ON CONFLICT REPLACE)");
    }
}
