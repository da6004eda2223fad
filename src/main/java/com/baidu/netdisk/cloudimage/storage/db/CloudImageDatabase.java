/*
 * Creates one account's album database, named from the hash of its bduss, with six tables: photos
 * and videos, people, things (tags), the links from people and things to photos by fs_id, and the
 * entries of the recent-list albums. Each table keeps its key unique through an SQLite conflict
 * clause, so writing a row again replaces it (or, for people's photos, drops the new one) instead
 * of failing. The tables are built only when the file is first created, at version 1.
 */
package com.baidu.netdisk.cloudimage.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One account's cloud album ("cloudimage_<account>.db").
 */
class CloudImageDatabase extends SQLiteOpenHelper {

    static final String TABLE_IMAGES = "images";
    static final String TABLE_PERSONS = "persons";
    static final String TABLE_PERSON_FILES = "image_person_table";
    static final String TABLE_TAGS = "tags";
    static final String TABLE_TAG_FILES = "image_tag_table";
    static final String TABLE_ALBUM_FILES = "album_files";

    CloudImageDatabase(Context context, String bduss) {
        // The bduss hash is written in hex, so a hash of -1 gives "cloudimage_ffffffff.db". A null
        // bduss throws here.
        super(context, "cloudimage_" + Integer.toHexString(bduss.hashCode()) + ".db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE(fs_id) with REPLACE makes a second write of a cloud file overwrite its row. Local
        // photos not backed up have a null fs_id, and SQLite lets many nulls share a unique
        // column, so those rows never collide.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_IMAGES + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "fs_id BIGINT,"
                + "file_name TEXT,"
                + "size BIGINT NOT NULL DEFAULT 0,"
                + "file_category INTEGER NOT NULL DEFAULT 3,"
                + "date_taken BIGINT NOT NULL DEFAULT 0,"
                + "server_mtime BIGINT NOT NULL DEFAULT 0,"
                + "year INTEGER NOT NULL DEFAULT 0,"
                + "month INTEGER NOT NULL DEFAULT 0,"
                + "day INTEGER NOT NULL DEFAULT 0,"
                + "md5 TEXT,"
                + "width INTEGER NOT NULL DEFAULT 0,"
                + "height INTEGER NOT NULL DEFAULT 0,"
                + "duration BIGINT NOT NULL DEFAULT 0,"
                + "backup_state INTEGER NOT NULL DEFAULT 0,"
                + "server_path TEXT,"
                + "country TEXT,"
                + "province TEXT,"
                + "city TEXT,"
                + "latitude REAL,"
                + "longitude REAL,"
                + "parent_path TEXT,"
                + "local_path TEXT,"
                + "local_mtime BIGINT NOT NULL DEFAULT 0,"
                + "orientation INTEGER NOT NULL DEFAULT 0,"
                + "backup_path TEXT,"
                + "record BIGINT NOT NULL DEFAULT 0,"
                + "UNIQUE(fs_id) ON CONFLICT REPLACE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PERSONS + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "person_id TEXT NOT NULL,"
                + "person_name TEXT,"
                + "cover_url TEXT,"
                + "relation TEXT,"
                + "uk BIGINT NOT NULL DEFAULT 0,"
                + "UNIQUE(person_id) ON CONFLICT REPLACE)");
        // IGNORE keeps the first link between a person and a photo and drops any repeat.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PERSON_FILES + "("
                + "person_id TEXT NOT NULL,"
                + "fs_id BIGINT NOT NULL,"
                + "UNIQUE(person_id, fs_id) ON CONFLICT IGNORE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_TAGS + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "tag_id TEXT NOT NULL,"
                + "tag_name TEXT,"
                + "is_recommend INTEGER NOT NULL DEFAULT 0,"
                + "cover_url TEXT,"
                + "UNIQUE(tag_id) ON CONFLICT REPLACE)");
        // REPLACE here, unlike the people's links, lets a later write change is_modify for the
        // same tag and photo.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_TAG_FILES + "("
                + "tag_id TEXT NOT NULL,"
                + "fs_id BIGINT NOT NULL,"
                + "is_modify INTEGER NOT NULL DEFAULT 0,"
                + "UNIQUE(tag_id, fs_id) ON CONFLICT REPLACE)");
        // There is one entry per photo per album source, and writing it again replaces its record.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ALBUM_FILES + "("
                + "source INTEGER NOT NULL,"
                + "fs_id BIGINT NOT NULL,"
                + "record BIGINT NOT NULL DEFAULT 0,"
                + "UNIQUE(source, fs_id) ON CONFLICT REPLACE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
