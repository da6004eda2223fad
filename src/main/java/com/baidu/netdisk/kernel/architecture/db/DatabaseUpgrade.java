package com.baidu.netdisk.kernel.architecture.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * One step of a schema upgrade: the changes that lead to one version.
 */
public abstract class DatabaseUpgrade {

    public abstract void onUpgrade(SQLiteDatabase db);
}
