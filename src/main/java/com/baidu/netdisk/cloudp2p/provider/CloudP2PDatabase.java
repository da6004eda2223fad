/*
 * Builds the SQLite schema of one cloud p2p database. The constructor names the file and sets
 * schema version 1, and SQLiteOpenHelper calls onCreate once, when that file does not exist yet,
 * to create all seventeen tables in a single pass. The table name constants are package-visible so
 * the provider's queries use the same strings as the CREATE statements. Message and file tables
 * come in people and group pairs that share one column list and differ only in the conversation
 * key, conversation_uk or group_id.
 */
package com.baidu.netdisk.cloudp2p.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The cloud p2p database of one account.
 */
class CloudP2PDatabase extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this with the version stored in the file. Raising it makes the
     * helper call onUpgrade on existing files, because onCreate never runs again on a file that
     * already exists.
     */
    private static final int VERSION = 1;

    static final String CONVERSATIONS = "conversations";
    static final String PEOPLE_MESSAGES = "people_messages";
    static final String GROUP_MESSAGES = "group_messages";
    static final String PEOPLE_FILES = "people_files";
    static final String GROUP_FILES = "group_files";
    static final String CONTACTS = "contacts";
    static final String GROUPS = "groups";
    static final String GROUP_MEMBERS = "group_members";
    static final String NEW_FRIENDS = "new_friends";
    static final String RECOMMENDS = "recommends";
    static final String UNREAD = "unread";
    static final String SETTINGS = "settings";
    static final String DRAFTS = "drafts";
    static final String UPLOADS = "uploads";
    static final String DOWNLOAD_TASKS = "download_tasks";
    static final String USER_LATEST_TIME = "user_latest_time";
    static final String GROUP_LATEST_TIME = "group_latest_time";

    /**
     * Every table starts with this integer key. AUTOINCREMENT keeps SQLite from reusing the ids of
     * deleted rows.
     */
    private static final String ID = "_id INTEGER PRIMARY KEY AUTOINCREMENT";

    /**
     * Shared by both message tables, so a column added here appears in both. The six
     * image_prev_url columns match ImagePreviewColumns.IMAGE_PREV_URL_COLUMNS in order. When an
     * insert omits them, send_state defaults to 1 and status to 0.
     */
    private static final String MESSAGE_COLUMNS = "msg_id INTEGER,uk INTEGER,uname TEXT,avatar_url TEXT,"
            + "msg_content TEXT,ctime INTEGER,send_state INTEGER DEFAULT 1,status INTEGER DEFAULT 0,"
            + "msg_type INTEGER DEFAULT 0,rich_text_title TEXT,rich_text_content TEXT,"
            + "rich_text_thumb_url TEXT,rich_text_url TEXT,rich_text_link_type TEXT,"
            + "files_count INTEGER DEFAULT 0,min_server_ctime_fsid INTEGER,image_prev_url1 TEXT,"
            + "image_prev_url2 TEXT,image_prev_url3 TEXT,image_prev_url4 TEXT,image_prev_url5 TEXT,"
            + "image_prev_url6 TEXT,is_official INTEGER DEFAULT 0";

    /**
     * Shared by both file tables. Each row is one file of one message, linked to it through
     * msg_id.
     */
    private static final String FILE_COLUMNS = "msg_id INTEGER,fsid INTEGER,path TEXT,server_filename TEXT,"
            + "size INTEGER DEFAULT 0,is_dir INTEGER DEFAULT 0,md5 TEXT,thumbnail_url TEXT,"
            + "thumbnail_small_url TEXT,category INTEGER DEFAULT 0,server_ctime INTEGER,"
            + "server_mtime INTEGER,status INTEGER DEFAULT 0,file_status INTEGER DEFAULT 0,uk INTEGER,"
            + "uname TEXT,ctime INTEGER";

    CloudP2PDatabase(Context context, String name) {
        // The cursor factory is null, so queries return the default cursor. Each distinct name
        // opens its own database file.
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE pair allows one row per other side and conversation type. A user and a group
        // with the same number therefore get separate rows, while a plain insert of a second row
        // for the same pair fails on the constraint.
        db.execSQL("CREATE TABLE " + CONVERSATIONS + "(" + ID + ",group_id_conversation_uk INTEGER,"
                + "conversation_type INTEGER DEFAULT 0,conversation_name TEXT,msg_type INTEGER DEFAULT 0,"
                + "msg_content TEXT,ctime INTEGER DEFAULT 0,send_state INTEGER DEFAULT 0,avatar_url TEXT,"
                + "avatar_part1_url TEXT,avatar_part2_url TEXT,avatar_part3_url TEXT,avatar_part4_url TEXT,"
                + "uk INTEGER,uname TEXT,name TEXT,is_official INTEGER DEFAULT 0,vip_type INTEGER DEFAULT 0,"
                + "people_message_unread_count INTEGER DEFAULT 0,group_message_unread_count INTEGER DEFAULT 0,"
                + "people_message_unread_file_count INTEGER DEFAULT 0,"
                + "group_message_unread_file_count INTEGER DEFAULT 0,files_count INTEGER DEFAULT 0,"
                + "UNIQUE(group_id_conversation_uk,conversation_type))");
        // A msg_id is unique only within one conversation, so the same msg_id may appear under two
        // conversation_uk values.
        db.execSQL("CREATE TABLE " + PEOPLE_MESSAGES + "(" + ID + ",conversation_uk INTEGER," + MESSAGE_COLUMNS
                + ",UNIQUE(conversation_uk,msg_id))");
        // Group messages add is_synced, which defaults to 1 when an insert leaves it out.
        db.execSQL("CREATE TABLE " + GROUP_MESSAGES + "(" + ID + ",group_id INTEGER," + MESSAGE_COLUMNS
                + ",is_synced INTEGER DEFAULT 1,UNIQUE(group_id,msg_id))");
        // A message may carry several files, so the key is the triple. For example, fsid 5 may
        // appear under msg_id 1 and msg_id 2 of the same conversation.
        db.execSQL("CREATE TABLE " + PEOPLE_FILES + "(" + ID + ",conversation_uk INTEGER," + FILE_COLUMNS
                + ",UNIQUE(conversation_uk,msg_id,fsid))");
        db.execSQL("CREATE TABLE " + GROUP_FILES + "(" + ID + ",group_id INTEGER," + FILE_COLUMNS
                + ",UNIQUE(group_id,msg_id,fsid))");
        // uk is UNIQUE, so each user has at most one contact row.
        db.execSQL("CREATE TABLE " + CONTACTS + "(" + ID + ",uk INTEGER UNIQUE,uname TEXT,nick_name TEXT,"
                + "remark TEXT,avatar_url TEXT,is_friend INTEGER DEFAULT 0,vip_type INTEGER DEFAULT 0,"
                + "intro TEXT,ctime INTEGER DEFAULT 0,is_black INTEGER DEFAULT 0,third INTEGER DEFAULT 0,"
                + "is_official INTEGER DEFAULT 0)");
        // desc is quoted because DESC is an SQL keyword and would not parse as a bare column name.
        db.execSQL("CREATE TABLE " + GROUPS + "(" + ID + ",group_id INTEGER UNIQUE,name TEXT,type INTEGER DEFAULT 0,"
                + "ctime INTEGER DEFAULT 0,create_uk INTEGER,is_save_to_contacts INTEGER DEFAULT 0,"
                + "is_ignore_notify INTEGER DEFAULT 0,is_banded INTEGER DEFAULT 0,people_limit INTEGER DEFAULT 0,"
                + "is_group_members_name_visible INTEGER DEFAULT 1,\"desc\" TEXT,invite_status INTEGER DEFAULT 0,"
                + "group_number INTEGER DEFAULT 0,search_status INTEGER DEFAULT 0,avatar_url TEXT,"
                + "avatar_part1_url TEXT,avatar_part2_url TEXT,avatar_part3_url TEXT,avatar_part4_url TEXT)");
        db.execSQL("CREATE TABLE " + GROUP_MEMBERS + "(" + ID + ",group_id INTEGER,uk INTEGER,name TEXT,uname TEXT,"
                + "avatar_url TEXT,role INTEGER DEFAULT 0,ctime INTEGER DEFAULT 0,UNIQUE(group_id,uk))");
        db.execSQL("CREATE TABLE " + NEW_FRIENDS + "(" + ID + ",uk INTEGER UNIQUE,uname TEXT,remark TEXT,"
                + "avatar_url TEXT,newfriend_type INTEGER DEFAULT 0,newfriend_status INTEGER DEFAULT 0,"
                + "status INTEGER DEFAULT 0,ctime INTEGER DEFAULT 0,msg_id INTEGER,msg_content TEXT)");
        db.execSQL("CREATE TABLE " + RECOMMENDS + "(" + ID + ",uk INTEGER UNIQUE,uname TEXT,avatar_url TEXT,"
                + "reason TEXT,status INTEGER DEFAULT 0,ctime INTEGER DEFAULT 0)");
        // This table has no UNIQUE constraint, so several rows may exist for the same
        // conversation.
        db.execSQL("CREATE TABLE " + UNREAD + "(" + ID + ",group_id_conversation_uk INTEGER,"
                + "notification_count INTEGER DEFAULT 0,msg_type INTEGER DEFAULT 0)");
        // There is at most one settings row per uk.
        db.execSQL("CREATE TABLE " + SETTINGS + "(" + ID + ",uk INTEGER UNIQUE,is_ignore_notify INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE " + DRAFTS + "(" + ID + ",drafts_group_id_conversation_uk INTEGER UNIQUE,"
                + "draft_content TEXT,draft_ctime INTEGER,draft_conversation_type INTEGER)");
        // When omitted, state defaults to 100, is_origin_photo to 1, and offset_size to 0.
        db.execSQL("CREATE TABLE " + UPLOADS + "(" + ID + ",local_url TEXT,remote_url TEXT,size INTEGER DEFAULT 0,"
                + "msg_id INTEGER,msg_type INTEGER,group_id_conversation_uk INTEGER,state INTEGER DEFAULT 100,"
                + "fsid INTEGER,server_filename TEXT,offset_size INTEGER DEFAULT 0,extra_info_num INTEGER,"
                + "date INTEGER,upload_id TEXT,quality INTEGER DEFAULT 0,is_origin_photo INTEGER DEFAULT 1,"
                + "is_video INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE " + DOWNLOAD_TASKS + "(" + ID + ",from_uk INTEGER,group_id_conversation_uk INTEGER,"
                + "file_id INTEGER,msg_id INTEGER,msg_type INTEGER,task_id INTEGER,netdisk_path TEXT)");
        // There is at most one row per user, holding a single ctime.
        db.execSQL("CREATE TABLE " + USER_LATEST_TIME + "(" + ID + ",uk INTEGER UNIQUE,ctime INTEGER)");
        // There is at most one row per group, holding a single ctime.
        db.execSQL("CREATE TABLE " + GROUP_LATEST_TIME + "(" + ID + ",group_id INTEGER UNIQUE,ctime INTEGER)");
    }

    /**
     * The helper calls this only when a file's stored version is below VERSION. At VERSION 1, a
     * file created here never triggers it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
