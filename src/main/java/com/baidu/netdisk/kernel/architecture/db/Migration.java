package com.baidu.netdisk.kernel.architecture.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * The schema changes that lead from one database version to the next.
 */
public interface Migration {

    void migrate(SQLiteDatabase database);
}
