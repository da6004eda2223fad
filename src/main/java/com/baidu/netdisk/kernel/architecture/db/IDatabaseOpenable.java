package com.baidu.netdisk.kernel.architecture.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * A module's part of a shared database: it creates its tables and, for each start version, names
 * the {@link Migration} that brings them one version further (null: nothing to do).
 */
public interface IDatabaseOpenable {

    void onCreate(SQLiteDatabase db);

    Migration getMigration(int startVersion);
}
