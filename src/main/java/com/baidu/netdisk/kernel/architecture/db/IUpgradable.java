package com.baidu.netdisk.kernel.architecture.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Brings a database of {@link BaseDatabaseHelper} from an old schema version to a new one.
 */
public interface IUpgradable {

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
