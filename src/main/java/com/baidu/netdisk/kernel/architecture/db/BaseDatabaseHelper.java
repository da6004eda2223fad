package com.baidu.netdisk.kernel.architecture.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * An open helper whose upgrades are handed to the {@link IUpgradable} of the subclass; a subclass
 * without one (null) keeps its tables as they are.
 */
public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {

    public BaseDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    protected abstract IUpgradable getUpgradable();

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        IUpgradable upgradable = getUpgradable();
        if (upgradable != null) {
            upgradable.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
