/*
 * Migrates p2pshare.db by creating the pc_transmission table, which P2PShareTransmissions reads
 * and writes, whenever an upgrade crosses version 4. Upgrades that do not cross version 4 change
 * nothing here.
 */
package com.baidu.netdisk.p2pshare.provider;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.architecture.db.IUpgradable;

/**
 * p2pshare.db的升级：第4版加入与电脑传输的pc_transmission表
 */
class P2PShareDatabaseUpgrader implements IUpgradable {

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The range test also covers jumps across several versions: 2 to 5 creates the table,
        // while 4 to 5 does not. IF NOT EXISTS makes a repeated run a no-op.
        if (oldVersion < 4 && newVersion >= 4) {
            // Every insert must supply the NOT NULL columns that have no default: username,
            // local_path, remote_path, filename, is_dir, transfer_type and file_category.
            // P2PShareTransmissions.add supplies all of them. ON CONFLICT REPLACE deletes an old
            // row whose session_id, uid, transfer_mac_address, file_id and transfer_type all match
            // the new one, and the new row gets a new _id. SQLite treats NULLs in a UNIQUE
            // constraint as distinct, so rows with a null file_id or transfer_mac_address never
            // collide; add sets neither column.
            db.execSQL("CREATE TABLE IF NOT EXISTS pc_transmission("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "username TEXT NOT NULL,"
                    + "transfer_mac_address TEXT ,"
                    + "receive_mac_address TEXT,"
                    + "local_path TEXT NOT NULL,"
                    + "remote_path TEXT NOT NULL,"
                    + "size INTEGER DEFAULT 0,"
                    + "filename TEXT NOT NULL,"
                    + "finish_size INTEGER DEFAULT 0,"
                    + "file_mtime INTEGER DEFAULT 0,"
                    + "transfer_state INTEGER DEFAULT 0,"
                    + "is_dir INTEGER NOT NULL,"
                    + "transfer_type INTEGER NOT NULL,"
                    + "add_time INTEGER NOT NULL DEFAULT 0,"
                    + "user_icon_path TEXT,"
                    + "extra_info INTEGER DEFAULT 0,"
                    + "thumbnail_path TEXT,"
                    + "current_file_index INTEGER DEFAULT 0,"
                    + "uid TEXT,"
                    + "is_delete INTEGER DEFAULT 0,"
                    + "session_id TEXT,"
                    + "file_id INTEGER,"
                    + "file_url TEXT,"
                    + "finish_time INTEGER DEFAULT 0,"
                    + "speed_rate TEXT,"
                    + "file_category INTEGER NOT NULL,"
                    + "parent_path TEXT,"
                    + "parent_name TEXT,"
                    + "http_etag TEXT,"
                    + "UNIQUE(session_id,uid,transfer_mac_address,file_id,transfer_type) ON CONFLICT REPLACE)");
        }
    }
}
