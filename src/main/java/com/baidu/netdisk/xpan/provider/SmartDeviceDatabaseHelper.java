package com.baidu.netdisk.xpan.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.architecture.db.BaseDatabaseHelper;
import com.baidu.netdisk.kernel.architecture.db.IUpgradable;

/**
 * 智能设备数据库，每个账号一个
 */
class SmartDeviceDatabaseHelper extends BaseDatabaseHelper {

    SmartDeviceDatabaseHelper(Context context, String dbNamePrefix) {
        super(context, dbNamePrefix + "smart_device.db", null, 1);
    }

    @Override
    protected IUpgradable getUpgradable() {
        return new IUpgradable() {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // 只有第 1 版
            }
        };
    }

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
    }
}
