/*
 * Builds the per-account smart-device SQLite schema at version 2, in a file named by the given
 * prefix followed by "smart_device.db". onCreate makes the device table, two picture tables and
 * two audio tables from shared column builders, the NAS file table, and the device-push tables
 * from DeviceContract. Each table whose SQL is written here declares a UNIQUE key with ON CONFLICT
 * REPLACE, so writing a row whose key already exists deletes the old row before inserting the new
 * one. An upgrade from version 1 only adds the push tables.
 */
package com.baidu.netdisk.xpan.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.device.devicepush.provider.DeviceContract;

import com.baidu.netdisk.kernel.architecture.db.BaseDatabaseHelper;
import com.baidu.netdisk.kernel.architecture.db.IUpgradable;

/**
 * 智能设备数据库，每个账号一个
 */
class SmartDeviceDatabaseHelper extends BaseDatabaseHelper {

    /**
     * SmartDeviceProvider passes the uid as the prefix, so uid "123" opens "123smart_device.db"
     * and each account gets its own file. Raising the version 2 needs a matching oldVersion branch
     * in getUpgradable, or existing files keep their old schema.
     */
    SmartDeviceDatabaseHelper(Context context, String dbNamePrefix) {
        super(context, dbNamePrefix + "smart_device.db", null, 2);
    }

    @Override
    protected IUpgradable getUpgradable() {
        // onCreate already calls DeviceContract.createTables, so this branch matters only for
        // files that were created at version 1.
        return new IUpgradable() {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // 第 2 版加入设备推送的传输表和已绑定设备表
                if (oldVersion < 2) {
                    DeviceContract.createTables(db);
                }
            }
        };
    }

    /**
     * No table built here declares a foreign key, so the order of the CREATE statements below does
     * not affect the schema.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // A device id appears once: a later insert of the same device replaces the row.
        db.execSQL("CREATE TABLE " + SmartDeviceContract.Devices.TABLE + "("
                + SmartDeviceContract.Devices._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + SmartDeviceContract.Devices.DEVICE_ID + " TEXT NOT NULL, "
                + SmartDeviceContract.Devices.CATEGORY + " INTEGER, "
                + SmartDeviceContract.Devices.PROVIDER + " TEXT, "
                + SmartDeviceContract.Devices.TYPE + " TEXT, "
                + SmartDeviceContract.Devices.BRAND + " TEXT, "
                + SmartDeviceContract.Devices.NAME + " TEXT, "
                + SmartDeviceContract.Devices.ICON_URL + " TEXT, "
                + SmartDeviceContract.Devices.GUIDE_DESC + " TEXT, "
                + SmartDeviceContract.Devices.GUIDE_IMG_URL + " TEXT, "
                + SmartDeviceContract.Devices.EXTRA_INFO + " TEXT, "
                + SmartDeviceContract.Devices.SERVER_CTIME + " BIGINT, "
                + SmartDeviceContract.Devices.SERVER_MTIME + " BIGINT, "
                + SmartDeviceContract.Devices.ABILITY + " TEXT, "
                + SmartDeviceContract.Devices.SCENE + " INTEGER, "
                + SmartDeviceContract.Devices.SCENE_ABILITY + " TEXT, "
                + SmartDeviceContract.Devices.CUSTOMIZE_ABILITY + " TEXT, "
                + "UNIQUE(" + SmartDeviceContract.Devices.DEVICE_ID + ") ON CONFLICT REPLACE)");
        // Two tables share each column layout: album pictures and collection pictures are
        // identical, as are the playlist and the audio list, so changing createImageTable or
        // createAudioTable changes both tables of the pair.
        createImageTable(db, SmartDeviceContract.ImageContract.TABLE);
        createImageTable(db, SmartDeviceContract.CollectionImageContract.TABLE);
        createAudioTable(db, SmartDeviceContract.PlaylistContract.TABLE);
        createAudioTable(db, SmartDeviceContract.Audios.TABLE);
        // NAS entries are keyed by device and full path, so listing the same folder again
        // overwrites the same rows instead of adding copies; PARENT_PATH is not part of the key.
        db.execSQL("CREATE TABLE " + SmartDeviceContract.NasFiles.TABLE + "("
                + SmartDeviceContract.NasFiles._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + SmartDeviceContract.NasFiles.DEVICE_ID + " TEXT NOT NULL, "
                + SmartDeviceContract.NasFiles.PARENT_PATH + " TEXT, "
                + SmartDeviceContract.NasFiles.PATH + " TEXT, "
                + SmartDeviceContract.NasFiles.FILE_NAME + " TEXT, "
                + SmartDeviceContract.NasFiles.SIZE + " BIGINT, "
                + "UNIQUE(" + SmartDeviceContract.NasFiles.DEVICE_ID + ", " + SmartDeviceContract.NasFiles.PATH
                + ") ON CONFLICT REPLACE)");
        // The push tables are made here as well as in the version-2 upgrade, so new and upgraded
        // databases end with the same set of tables.
        DeviceContract.createTables(db);
    }

    /**
     * A picture appears once per device album or collection.
     */
    private static void createImageTable(SQLiteDatabase db, String table) {
        // The key is device, CT_ID and FS_ID together, so one file may have several rows. For
        // example, device "d1", CT_ID "c1", FS_ID 7 inserted twice leaves one row, but the same
        // file under CT_ID "c2" adds a second row. SQLite treats NULLs in a UNIQUE key as
        // distinct, so a row with a null CT_ID or FS_ID never replaces another.
        db.execSQL("CREATE TABLE " + table + "("
                + SmartDeviceContract.ImageColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + SmartDeviceContract.ImageColumns.DEVICE_ID + " TEXT NOT NULL, "
                + SmartDeviceContract.ImageColumns.CT_ID + " TEXT, "
                + SmartDeviceContract.ImageColumns.FS_ID + " BIGINT, "
                + SmartDeviceContract.ImageColumns.PATH + " TEXT, "
                + SmartDeviceContract.ImageColumns.FILE_NAME + " TEXT, "
                + SmartDeviceContract.ImageColumns.SIZE + " BIGINT, "
                + SmartDeviceContract.ImageColumns.SERVER_CTIME + " BIGINT, "
                + SmartDeviceContract.ImageColumns.SERVER_MTIME + " BIGINT, "
                + "UNIQUE(" + SmartDeviceContract.ImageColumns.DEVICE_ID + ", " + SmartDeviceContract.ImageColumns.CT_ID
                + ", " + SmartDeviceContract.ImageColumns.FS_ID + ") ON CONFLICT REPLACE)");
    }

    /**
     * An audio file appears once per device.
     */
    private static void createAudioTable(SQLiteDatabase db, String table) {
        // Keyed by device and FS_ID only, so the same FS_ID stored again for the same device
        // replaces the earlier row even if its path differs; a null FS_ID never conflicts.
        db.execSQL("CREATE TABLE " + table + "("
                + SmartDeviceContract.AudioColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + SmartDeviceContract.AudioColumns.DEVICE_ID + " TEXT NOT NULL, "
                + SmartDeviceContract.AudioColumns.FS_ID + " BIGINT, "
                + SmartDeviceContract.AudioColumns.PATH + " TEXT, "
                + SmartDeviceContract.AudioColumns.FILE_NAME + " TEXT, "
                + SmartDeviceContract.AudioColumns.SIZE + " BIGINT, "
                + SmartDeviceContract.AudioColumns.SERVER_CTIME + " BIGINT, "
                + SmartDeviceContract.AudioColumns.SERVER_MTIME + " BIGINT, "
                + "UNIQUE(" + SmartDeviceContract.AudioColumns.DEVICE_ID + ", " + SmartDeviceContract.AudioColumns.FS_ID
                + ") ON CONFLICT REPLACE)");
    }
}
