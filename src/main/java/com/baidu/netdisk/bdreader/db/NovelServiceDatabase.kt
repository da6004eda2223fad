/*
 * Creates and upgrades the SQLite tables behind the novel provider: novel_shelf_list for the book
 * shelf and local_novel for scanned local files. onCreate creates both tables. getMigration
 * returns a step for start version 41 that creates both tables, a step for 42 that adds the two
 * newer shelf columns, and null for any other version. Both CREATE statements use IF NOT EXISTS,
 * and the column step checks the table's columns first, so each step can run on a database that
 * already has the table or column. The constructor's context is not stored.
 */
package com.baidu.netdisk.bdreader.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.baidu.netdisk.component.annotation.router.RouterDBOpenable
import com.baidu.netdisk.kernel.architecture.db.IDatabaseOpenable
import com.baidu.netdisk.kernel.architecture.db.Migration
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.xray.agent.instrument.Instrumented
import com.baidu.xray.agent.instrument.XraySqliteInstrument

/**
 * 小说数据库相关的类，这里主要管理升级数据库/根据业务生成相应的表
 *
 */
@RouterDBOpenable
@Instrumented
class NovelServiceDatabase(context: Context) : IDatabaseOpenable {


    override fun onCreate(db: SQLiteDatabase) {
        createNovelShelfTable(db)
        createLocalNovelTable(db)
    }

    override fun getMigration(startVersion: Int): Migration? {
        when (startVersion) {
            // The fresh shelf table already includes sku_id and novel_thumb. A database that gets
            // this step and then the 42 step finds both columns there and adds nothing.
            41 -> return object : Migration {
                override fun migrate(database: SQLiteDatabase) {
                    createNovelShelfTable(database)
                    createLocalNovelTable(database)
                }
            }

            // Adds sku_id and novel_thumb to an existing novel_shelf_list. A column that is already
            // present is skipped.
            42 -> return object : Migration {
                override fun migrate(database: SQLiteDatabase) {
                    addShelfColumns(database)
                }
            }
        }
        // Only 41 and 42 have a step. A start version of 40 or 43, for example, gets null.
        return null
    }

    /**
     * 创建书架表
     */
    public fun createNovelShelfTable(db: SQLiteDatabase) {
        Logger2.d("NovelServiceDB", "创建书架表 开始")
        // novel_name, modify_time, novel_type and size are NOT NULL, so an insert that lacks any
        // of them fails. sku_id and novel_thumb are placed last, so the column order is the same
        // whether the table was created here or extended by ALTER TABLE.
        XraySqliteInstrument.execSQL(db, "CREATE TABLE IF NOT EXISTS novel_shelf_list (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "content_id BIG INTEGER," +
                "novel_name TEXT NOT NULL," +
                "local_path TEXT," +
                "modify_time INTEGER NOT NULL," +
                "remote_path TEXT," +
                "percent TEXT," +
                "novel_type INTEGER NOT NULL," +
                "size BIG INTEGER NOT NULL," +
                "novel_id TEXT," +
                "md5 TEXT," +
                "sku_id TEXT," +
                "novel_thumb TEXT" +
                ")")
        Logger2.d("NovelServiceDB", "创建书架表 成功")
    }

    /**
     * 创建小说本地扫描表
     */
    public fun createLocalNovelTable(db: SQLiteDatabase) {
        Logger2.d("NovelServiceDB", "创建小说本地扫描表开始")
        // UNIQUE(local_path) ON CONFLICT REPLACE means inserting an existing local_path deletes
        // the old row and inserts the new one, which gets a fresh _id. EXIST_SHELF defaults to 0
        // when it is not given.
        XraySqliteInstrument.execSQL(db, "CREATE TABLE IF NOT EXISTS local_novel (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "file_name TEXT NOT NULL," +
                "local_path TEXT NOT NULL," +
                "size LONG," +
                "mtime LONG," +
                "file_type INTEGER," +
                "EXIST_SHELF BOOLEAN DEFAULT 0," +
                "MD5 TEXT NOT NULL," +
                " UNIQUE(local_path)  ON CONFLICT REPLACE)")
        Logger2.d("NovelServiceDB", "创建小说本地扫描表完毕")
    }

    /**
     * Each column is checked on its own, so a table that already has only one of them gets just
     * the other. Adding a column that already exists with ALTER TABLE would raise an error.
     */
    public fun addShelfColumns(db: SQLiteDatabase) {
        if (!hasColumn(db, "novel_shelf_list", "sku_id")) {
            XraySqliteInstrument.execSQL(db, "ALTER TABLE novel_shelf_list ADD COLUMN sku_id TEXT")
        }
        if (!hasColumn(db, "novel_shelf_list", "novel_thumb")) {
            XraySqliteInstrument.execSQL(db, "ALTER TABLE novel_shelf_list ADD COLUMN novel_thumb TEXT")
        }
    }

    private fun hasColumn(db: SQLiteDatabase, table: String, column: String): Boolean {
        db.rawQuery("PRAGMA table_info($table)", null).use { cursor ->
            val nameIndex = cursor.getColumnIndex("name")
            while (cursor.moveToNext()) {
                if (cursor.getString(nameIndex) == column) return true
            }
        }
        return false
    }

    companion object {

    }
}
