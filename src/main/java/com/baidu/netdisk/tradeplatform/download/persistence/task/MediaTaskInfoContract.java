/*
 * Schema and content URIs for the media_task_info table. It holds the same fourteen columns as
 * normal_task_info plus ten more: album_name, qt_channel_id, qt_program_id, duration, seq_num,
 * p_type, privilege_type, sid, album_thumb_url and thumb_url. TABLE registers all twenty-four
 * Column definitions, and TradePlatformDownloadTaskDatabase.onCreate creates the table from it.
 * The two URIs resolve through that database's MATCHER.
 */
package com.baidu.netdisk.tradeplatform.download.persistence.task;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;
import com.baidu.netdisk.kotlin.database.Unique;

public interface MediaTaskInfoContract {

    //region -- 列名
    Column ALBUM_NAME = new Column("album_name").type(Type.TEXT);
    /**
     * Among the ten extra columns, only duration, seq_num and p_type carry NotNull, so every media
     * row must supply them; the rest have no NotNull.
     */
    Column QT_CHANNEL_ID = new Column("qt_channel_id").type(Type.TEXT);
    Column QT_PROGRAM_ID = new Column("qt_program_id").type(Type.TEXT);
    /**
     * duration, seq_num and p_type are INTEGER, while task_create_time, cached_size and total_size
     * below are BIGINT.
     */
    Column DURATION = new Column("duration").type(Type.INTEGER).constraint(new NotNull());
    Column SEQ_NUM = new Column("seq_num").type(Type.INTEGER).constraint(new NotNull());
    Column P_TYPE = new Column("p_type").type(Type.INTEGER).constraint(new NotNull());
    Column PRIVILEGE_TYPE = new Column("privilege_type").type(Type.INTEGER);
    Column SID = new Column("sid").type(Type.TEXT);
    Column ALBUM_THUMB_URL = new Column("album_thumb_url").type(Type.TEXT);
    Column THUMB_URL = new Column("thumb_url").type(Type.TEXT);
    Column TYPE = new Column("type").type(Type.INTEGER).constraint(new NotNull());
    /**
     * task_id must be present and unique, with "IGNORE" passed as the Unique conflict setting. In
     * SQL a UNIQUE constraint holds only within its own table, so the same task_id can appear here
     * and in normal_task_info.
     */
    Column TASK_ID = new Column("task_id").type(Type.TEXT).constraint(new Unique("IGNORE", null)).constraint(new NotNull());
    Column NAME = new Column("name").type(Type.TEXT).constraint(new NotNull());
    Column TASK_CREATE_TIME = new Column("task_create_time").type(Type.BIGINT).constraint(new NotNull());
    Column CACHED_SIZE = new Column("cached_size").type(Type.BIGINT).constraint(new NotNull());
    Column TOTAL_SIZE = new Column("total_size").type(Type.BIGINT).constraint(new NotNull());
    Column CACHE_STATE = new Column("cache_state").type(Type.INTEGER).constraint(new NotNull());
    Column CACHE_DIR_PATH = new Column("cache_dir_path").type(Type.TEXT);
    Column CACHE_FILE_PATH = new Column("cache_file_path").type(Type.TEXT);
    Column ENCRYPTED_KEY = new Column("encrypted_key").type(Type.TEXT);
    Column PID = new Column("pid").type(Type.TEXT).constraint(new NotNull());
    Column SKU_ID = new Column("sku_id").type(Type.TEXT).constraint(new NotNull());
    Column FORMAT = new Column("format").type(Type.TEXT);
    /**
     * _id is the primary key and also carries NotNull; every Column declared above is listed in
     * TABLE, though in a different order.
     */
    Column _ID = new Column("_id").type(Type.INTEGER).constraint(new PrimaryKey(true, null, null)).constraint(new NotNull());
    //endregion

    //region -- Table
    @SuppressWarnings("unused")
    Table TABLE = new Table("media_task_info")
            .column(ALBUM_THUMB_URL)
            .column(PRIVILEGE_TYPE)
            .column(THUMB_URL)
            .column(CACHE_STATE)
            .column(ENCRYPTED_KEY)
            .column(TOTAL_SIZE)
            .column(FORMAT)
            .column(TASK_ID)
            .column(PID)
            .column(SKU_ID)
            .column(TYPE)
            .column(SEQ_NUM)
            .column(QT_CHANNEL_ID)
            .column(SID)
            .column(DURATION)
            .column(TASK_CREATE_TIME)
            .column(CACHE_DIR_PATH)
            .column(CACHE_FILE_PATH)
            .column(ALBUM_NAME)
            .column(QT_PROGRAM_ID)
            .column(NAME)
            .column(P_TYPE)
            .column(_ID)
            .column(CACHED_SIZE);
    //endregion

    //region -- URI definition
    Uri TASKS_MEDIA = Uri.parse("content://.trade.download/tasks/media");
    /**
     * In the database MATCHER, TASKS_MEDIA matches code 2 and TASKS_MEDIA_ALBUM code 3. The album
     * path is registered separately, and UriMatcher compares whole paths, so the tasks/media entry
     * does not match it.
     */
    Uri TASKS_MEDIA_ALBUM = Uri.parse("content://.trade.download/tasks/media/album");
    //endregion
}
