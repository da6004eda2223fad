/*
 * Schema and content URIs for the normal_task_info table. Each Column carries a name, an SQL type
 * and its constraints, and TABLE registers all fourteen of them;
 * TradePlatformDownloadTaskDatabase.onCreate creates the table from TABLE. The two URIs use the
 * ".trade.download" authority that the database's MATCHER resolves.
 */
package com.baidu.netdisk.tradeplatform.download.persistence.task;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;
import com.baidu.netdisk.kotlin.database.Unique;

public interface NormalTaskInfoContract {

    //region -- 列名定义
    Column TYPE = new Column("type").type(Type.INTEGER).constraint(new NotNull());
    /**
     * task_id must be present and unique across rows, with "IGNORE" passed as the Unique conflict
     * setting.
     */
    Column TASK_ID = new Column("task_id").type(Type.TEXT).constraint(new Unique("IGNORE", null)).constraint(new NotNull());
    Column NAME = new Column("name").type(Type.TEXT).constraint(new NotNull());
    Column TASK_CREATE_TIME = new Column("task_create_time").type(Type.BIGINT).constraint(new NotNull());
    Column CACHED_SIZE = new Column("cached_size").type(Type.BIGINT).constraint(new NotNull());
    Column TOTAL_SIZE = new Column("total_size").type(Type.BIGINT).constraint(new NotNull());
    Column CACHE_STATE = new Column("cache_state").type(Type.INTEGER).constraint(new NotNull());
    /**
     * cache_dir_path, cache_file_path, encrypted_key and format are the only columns here without
     * NotNull; every other column must be given on insert.
     */
    Column CACHE_DIR_PATH = new Column("cache_dir_path").type(Type.TEXT);
    Column CACHE_FILE_PATH = new Column("cache_file_path").type(Type.TEXT);
    Column ENCRYPTED_KEY = new Column("encrypted_key").type(Type.TEXT);
    Column PID = new Column("pid").type(Type.TEXT).constraint(new NotNull());
    Column SKU_ID = new Column("sku_id").type(Type.TEXT).constraint(new NotNull());
    Column FORMAT = new Column("format").type(Type.TEXT);
    /**
     * _id is the primary key and also carries NotNull.
     */
    Column _ID = new Column("_id").type(Type.INTEGER).constraint(new PrimaryKey(true, null, null)).constraint(new NotNull());
    //endregion

    //region -- Table定义
    @SuppressWarnings("unused")
    Table TABLE = new Table("normal_task_info")
            .column(CACHE_STATE)
            .column(ENCRYPTED_KEY)
            .column(TOTAL_SIZE)
            .column(FORMAT)
            .column(TASK_ID)
            .column(PID)
            .column(SKU_ID)
            .column(TYPE)
            .column(TASK_CREATE_TIME)
            .column(CACHE_DIR_PATH)
            .column(CACHE_FILE_PATH)
            .column(NAME)
            .column(_ID)
            .column(CACHED_SIZE);
    //endregion

    //region -- URI定义
    Uri TASKS_NORMAL = Uri.parse("content://.trade.download/tasks/normal");
    /**
     * In the database MATCHER, TASKS_NORMAL matches code 0 and SHUTDOWN code 1; the shutdown path
     * sits at the authority root, outside tasks/.
     */
    Uri SHUTDOWN = Uri.parse("content://.trade.download/shutdown");
    //endregion
}
