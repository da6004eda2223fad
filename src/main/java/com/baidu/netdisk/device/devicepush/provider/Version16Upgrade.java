/*
 * Upgrades the device-push database schema in two independent stages. The first stage creates the
 * transfer-list table, the bound-device table and a view joining them. The second stage adds
 * push-related columns to the bound-device table. onUpgrade wraps each stage in its own try block,
 * so a failure in table creation is logged and column addition is still attempted. Within a stage,
 * statements run in order, and the first one that fails aborts the rest of that stage.
 */
package com.baidu.netdisk.device.devicepush.provider;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.architecture.db.DatabaseUpgrade;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XraySqliteInstrument;

@Instrumented
class Version16Upgrade extends DatabaseUpgrade {

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        Logger2.d("Version16", "upgradeToVer 16");
        // If this throws, for example because one of the tables already exists, the remaining
        // create statements are skipped but the column additions below still run.
        try {
            createVersion16Tables(db);
        } catch (Exception e) {
            Logger2.w("Version16", "upgradeToVerFifteen", e);
        }
        Logger2.d("Version16", "upgradeToVer 16");
        try {
            // This runs even when the table stage failed, so it relies on bound_device_list
            // existing from this or an earlier step.
            addPushColumns(db);
        } catch (Exception e) {
            Logger2.w("Version16", "upgradeToVerSixteen", e);
        }
    }

    /**
     * The two tables are created before the view because the view selects from both of them.
     */
    private void createVersion16Tables(SQLiteDatabase db) {
        createTransmissionTable(db);
        createBoundDeviceListTable(db);
        createTransmissionView(db);
    }

    private void createTransmissionTable(SQLiteDatabase db) {
        // Because task_id has ON CONFLICT REPLACE, inserting a row whose task_id already exists
        // deletes the old row and inserts the new one with a fresh _id. Rows with a NULL task_id
        // never conflict, since SQLite treats NULLs as distinct in UNIQUE constraints.
        final String createTransmissionTable = "CREATE TABLE device_transferlist"
                + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "task_id TEXT,"
                + "src_device_id TEXT NOT NULL,"
                + "dest_device_id TEXT NOT NULL,"
                + "filename TEXT,"
                + "file_path TEXT,"
                + "size INTEGER DEFAULT 0,"
                + "finish_size INTEGER DEFAULT 0,"
                + "modify_time INTEGER DEFAULT 0,"
                + "create_time INTEGER DEFAULT 0,"
                + "transfer_progress INTEGER DEFAULT 0,"
                + "transfer_state INTEGER DEFAULT 0,"
                + "state_extra INTEGER,"
                + "file_categroy INTEGER, "
                + "UNIQUE("
                + "task_id) ON CONFLICT REPLACE"
                + ")";
        Logger2.d("Version16", "createTransmissionTable=" + createTransmissionTable);
        XraySqliteInstrument.execSQL(db, createTransmissionTable);
    }

    private void createBoundDeviceListTable(SQLiteDatabase db) {
        final String createDeviceListTable = "CREATE TABLE bound_device_list"
                + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "device_id TEXT,"
                + "device_type TEXT,"
                + "status TEXT,"
                + "ctime TEXT,"
                + "mtime TEXT,"
                + "is_auth TEXT,"
                + "device_desc TEXT,"
                + "device_category TEXT,"
                + "has_access_token INTEGER,"
                + "is_online INTEGER,"
                + "device_capacity TEXT"
                + ")";
        Logger2.d("Version16", "createBoundDeviceListTable15:" + createDeviceListTable);
        XraySqliteInstrument.execSQL(db, createDeviceListTable);
    }

    private void createTransmissionView(SQLiteDatabase db) {
        // The INNER JOIN keeps only transfers whose dest_device_id matches a bound device: a
        // transfer to device "d1" appears here only while bound_device_list holds a row with
        // device_id "d1". _id is qualified because both tables have that column. Columns added
        // later by addPushColumns are not in this view, because it lists its columns explicitly.
        final String createTransmissionView = "CREATE VIEW "
                + "device_transferlist_view AS SELECT "
                + "device_transferlist._id,"
                + "task_id,"
                + "filename,"
                + "file_path,"
                + "size,"
                + "finish_size,"
                + "modify_time,"
                + "create_time,"
                + "transfer_progress,"
                + "transfer_state,"
                + "state_extra,"
                + "file_categroy,"
                + "src_device_id,"
                + "dest_device_id,"
                + "device_desc,"
                + "is_online"
                + " FROM device_transferlist"
                + " INNER JOIN bound_device_list ON "
                + "device_transferlist.dest_device_id="
                + "bound_device_list.device_id";
        Logger2.d("Version16", "createTransmissionView=" + createTransmissionView);
        XraySqliteInstrument.execSQL(db, createTransmissionView);
    }
    /**
     * Each column is added with its own ALTER TABLE statement, and existing rows get NULL in every
     * new column. If one statement throws, for instance when the column is already present, the
     * later columns are not added and the exception reaches onUpgrade.
     */
    public void addPushColumns(SQLiteDatabase db) {
        final String ADD_LAST_ACTIVE_TIME_COLUMN = "ALTER TABLE bound_device_list ADD COLUMN last_active_time INTEGER";
        XraySqliteInstrument.execSQL(db, ADD_LAST_ACTIVE_TIME_COLUMN);
        //IS_PHYSICS_ONLINE
        final String ADD_PHYSICS_ONLINE_COLUMN = "ALTER TABLE bound_device_list ADD COLUMN physical_online INTEGER";
        XraySqliteInstrument.execSQL(db, ADD_PHYSICS_ONLINE_COLUMN);
        //IS_LOGICAL_ONLINE
        final String ADD_LOGICAL_ONLINE_COLUMN = "ALTER TABLE bound_device_list ADD COLUMN logic_online INTEGER";
        XraySqliteInstrument.execSQL(db, ADD_LOGICAL_ONLINE_COLUMN);
        //IP
        final String ADD_OUTER_IP_COLUMN = "ALTER TABLE bound_device_list ADD COLUMN outer_ip TEXT";
        XraySqliteInstrument.execSQL(db, ADD_OUTER_IP_COLUMN);
        final String ADD_INNER_IP_COLUMN = "ALTER TABLE bound_device_list ADD COLUMN inner_ip TEXT";
        XraySqliteInstrument.execSQL(db, ADD_INNER_IP_COLUMN);
        //NAT
        final String ADD_NAT_TYPE_COLUMN = "ALTER TABLE bound_device_list ADD COLUMN nat_type INTEGER";
        XraySqliteInstrument.execSQL(db, ADD_NAT_TYPE_COLUMN);
        //STATUS
        final String ADD_DEVICE_STATE_COLUMN = "ALTER TABLE bound_device_list ADD COLUMN battery INTEGER";
        XraySqliteInstrument.execSQL(db, ADD_DEVICE_STATE_COLUMN);
        final String ADD_NETWORK_TYPE_COLUMN = "ALTER TABLE bound_device_list ADD COLUMN network_type INTEGER";
        XraySqliteInstrument.execSQL(db, ADD_NETWORK_TYPE_COLUMN);
        final String ADD_WIFI_SSID_COLUMN = "ALTER TABLE bound_device_list ADD COLUMN ssid TEXT";
        XraySqliteInstrument.execSQL(db, ADD_WIFI_SSID_COLUMN);

        final String ADD_WIFI_SIGNAL_COLUMN = "ALTER TABLE bound_device_list ADD COLUMN signal_strength INTEGER";
        XraySqliteInstrument.execSQL(db, ADD_WIFI_SIGNAL_COLUMN);
        //PUSH ID
        final String ADD_PUSH_CHANNEL_ID_COLUMN = "ALTER TABLE bound_device_list ADD COLUMN push_channel_id TEXT";
        XraySqliteInstrument.execSQL(db, ADD_PUSH_CHANNEL_ID_COLUMN);
    }
}
