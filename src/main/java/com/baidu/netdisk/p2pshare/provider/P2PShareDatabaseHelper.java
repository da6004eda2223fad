/*
 * Defines the SQLite schema for near-field transfer records. onCreate builds four things in order:
 * a transmission table for phone transfers, a trigger that deletes a directory's child rows, a
 * pc_transmission table whose unique key replaces duplicate rows, and two indexes on transmission.
 * The trigger and the indexes refer to transmission, so that table must be created before them.
 * Every statement uses IF NOT EXISTS, so running creation again on an existing database leaves
 * existing objects as they are. The base helper receives the file name and schema version 4, and
 * getUpgradable gives it a P2PShareDatabaseUpgrader.
 */
package com.baidu.netdisk.p2pshare.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.architecture.db.BaseDatabaseHelper;
import com.baidu.netdisk.kernel.architecture.db.IUpgradable;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XraySqliteInstrument;

/**
 * 数据库存储类
 */
@Instrumented
class P2PShareDatabaseHelper extends BaseDatabaseHelper {

    P2PShareDatabaseHelper(final Context context) {
        // Uses the file p2pshare.db at schema version 4, with no custom cursor factory.
        super(context, "p2pshare.db", null, 4);
    }

    @Override
    protected IUpgradable getUpgradable() {
        // Returns a new upgrader on every call instead of reusing one.
        return new P2PShareDatabaseUpgrader();
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // 创建表
        createTransmissionTable(db);
        // 创建触发器
        createDirectoriesDeleteTrigger(db);
        // 创建pc表
        createPcTransmissionTable(db);
        // 创建索引
        createIndexes(db);
    }

    /**
     * 创建目录删除后删除子文件的触发器
     *
     * @param db
     */
    private void createDirectoriesDeleteTrigger(final SQLiteDatabase db) {
        // Runs after each deleted row of transmission. If the deleted row had is_dir=1, it deletes
        // the rows in the same session whose parent_path equals that row's remote_path. For
        // example, deleting directory /a in session s removes the rows of session s with
        // parent_path /a. For file rows the WHERE clause matches nothing. SQLite leaves recursive
        // triggers off by default, so the deletes made here do not fire the trigger again, and
        // only direct children are removed.
        String sql = "CREATE TRIGGER IF NOT EXISTS directories_delete AFTER DELETE"
                + " ON transmission"
                + " FOR EACH ROW"
                + " BEGIN DELETE FROM transmission"
                + " WHERE old.is_dir=1"
                + " AND session_id=old.session_id"
                + " AND parent_path = old.remote_path"
                + "; END;";
        // Runs the statement through the instrumented execSQL wrapper, not db.execSQL directly.
        XraySqliteInstrument.execSQL(db,sql);
    }

    /**
     * 创建传输任务的表
     *
     * @param db
     */
    private void createTransmissionTable(final SQLiteDatabase db) {
        // An insert must supply username, local_path, remote_path, filename, is_dir, transfer_type
        // and file_category, since these are NOT NULL without a default; otherwise it fails.
        // parent_path holds the parent's remote_path, which is the link the delete trigger
        // follows.
        StringBuilder createTransmissionTableSb = new StringBuilder();
        createTransmissionTableSb
                .append("CREATE TABLE IF NOT EXISTS ")
                .append("transmission")
                // ID
                .append("(").append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                // 用户名
                .append("username TEXT NOT NULL,")
                // 发送端手机mac地址
                .append("transfer_mac_address TEXT ,")
                // 接收端手机mac地址
                .append("receive_mac_address TEXT,")
                // 本地路径
                .append("local_path TEXT NOT NULL,")
                // 远程路径
                .append("remote_path TEXT NOT NULL,")
                // 文件大小
                .append("size INTEGER DEFAULT 0,")
                // 文件名
                .append("filename TEXT NOT NULL,")
                // 文件完成的大小
                .append("finish_size INTEGER DEFAULT 0,")
                // 文件最后修改时间
                .append("file_mtime INTEGER DEFAULT 0,")
                // 传输状态
                .append("transfer_state INTEGER DEFAULT 0,")
                // 是否为文件夹
                .append("is_dir INTEGER NOT NULL,")
                // 传输类型
                .append("transfer_type INTEGER NOT NULL,")
                // 添加到传送列表的时间
                .append("add_time INTEGER NOT NULL DEFAULT 0,")
                // 头像地址
                .append("user_icon_path TEXT,")
                // 额外信息
                .append("extra_info INTEGER DEFAULT 0,")
                // 缩略图路径
                .append("thumbnail_path TEXT,")
                // 当前传输的文件序号
                .append("current_file_index INTEGER DEFAULT 0,")
                // 发送终端uid
                .append("uid TEXT,")
                // 是否已删除
                .append("is_delete INTEGER DEFAULT 0,")
                // 会话id
                .append("session_id TEXT,")
                .append("file_id INTEGER,")
                .append("file_url TEXT,")
                // 文件完成时间
                .append("finish_time INTEGER DEFAULT 0,")
                // 传输速度
                .append("speed_rate TEXT,")
                // 文件类型
                .append("file_category INTEGER NOT NULL,")
                // 父文件夹
                .append("parent_path TEXT)");
        String sql = createTransmissionTableSb.toString();
        // Logs the complete CREATE statement at debug level.
        Logger2.d("P2PShareDatabase", "createTransmissionTable=" + sql);
        XraySqliteInstrument.execSQL(db,sql);
    }

    /**
     * 创建pc传输任务的表
     *
     * @param db
     */
    private void createPcTransmissionTable(final SQLiteDatabase db) {
        // Has the same columns as transmission, plus parent_name and http_etag. It has no trigger
        // and no index of its own. The UNIQUE clause with ON CONFLICT REPLACE means an insert that
        // matches an existing row on session_id, uid, transfer_mac_address, file_id and
        // transfer_type deletes the old row and stores the new one, which gets a new _id. SQLite
        // treats NULLs in a UNIQUE key as distinct, so a row with any of these five columns null
        // never conflicts.
        StringBuilder createTransmissionTableSb = new StringBuilder();
        createTransmissionTableSb
                .append("CREATE TABLE IF NOT EXISTS ")
                .append("pc_transmission")
                // ID
                .append("(").append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                // 用户名
                .append("username TEXT NOT NULL,")
                // 发送端手机mac地址
                .append("transfer_mac_address TEXT ,")
                // 接收端手机mac地址
                .append("receive_mac_address TEXT,")
                // 本地路径
                .append("local_path TEXT NOT NULL,")
                // 远程路径
                .append("remote_path TEXT NOT NULL,")
                // 文件大小
                .append("size INTEGER DEFAULT 0,")
                // 文件名
                .append("filename TEXT NOT NULL,")
                // 文件完成的大小
                .append("finish_size INTEGER DEFAULT 0,")
                // 文件最后修改时间
                .append("file_mtime INTEGER DEFAULT 0,")
                // 传输状态
                .append("transfer_state INTEGER DEFAULT 0,")
                // 是否为文件夹
                .append("is_dir INTEGER NOT NULL,")
                // 传输类型
                .append("transfer_type INTEGER NOT NULL,")
                // 添加到传送列表的时间
                .append("add_time INTEGER NOT NULL DEFAULT 0,")
                // 头像地址
                .append("user_icon_path TEXT,")
                // 额外信息
                .append("extra_info INTEGER DEFAULT 0,")
                // 缩略图路径
                .append("thumbnail_path TEXT,")
                // 当前传输的文件序号
                .append("current_file_index INTEGER DEFAULT 0,")
                // 发送终端uid
                .append("uid TEXT,")
                // 是否已删除
                .append("is_delete INTEGER DEFAULT 0,")
                // 会话id
                .append("session_id TEXT,")
                .append("file_id INTEGER,")
                .append("file_url TEXT,")
                // 文件完成时间
                .append("finish_time INTEGER DEFAULT 0,")
                // 传输速度
                .append("speed_rate TEXT,")
                // 文件类型
                .append("file_category INTEGER NOT NULL,")
                // 父文件夹
                .append("parent_path TEXT,")
                //parent name
                .append("parent_name TEXT,")
                .append("http_etag TEXT,")
                .append("UNIQUE(session_id,")
                .append("uid,")
                .append("transfer_mac_address,")
                .append("file_id,")
                .append("transfer_type) ON CONFLICT REPLACE)");
        String sql = createTransmissionTableSb.toString();
        Logger2.d("P2PShareDatabase", "createTransmissionTable=" + sql);
        // Runs the statement through the same instrumented execSQL wrapper.
        XraySqliteInstrument.execSQL(db,sql);
    }

    /**
     * 创建索引
     *
     * @param db
     */
    private void createIndexes(final SQLiteDatabase db) {
        // uid索引
        String autoSql = "CREATE INDEX IF NOT EXISTS uid ON transmission"
                + "(uid)";
        // Index on uid, for lookups of transmission rows by the sending terminal's uid.
        XraySqliteInstrument.execSQL(db,autoSql);

        // Composite index with session_id as its leftmost column, so it serves queries that filter
        // on session_id alone (as the delete trigger does) as well as queries on session_id with
        // file_id and transfer_mac_address.
        String sessionIndexSql = "CREATE INDEX IF NOT EXISTS session_id ON transmission"
                + "(session_id,"
                + "file_id,"
                + "transfer_mac_address)";
        XraySqliteInstrument.execSQL(db,sessionIndexSql);
    }
}
