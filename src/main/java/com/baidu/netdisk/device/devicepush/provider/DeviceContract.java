/*
 * Holds the table names, column names and content URIs for two device tables, transfer tasks and
 * bound devices, plus one entry point that creates them. Both getContentUri methods build their
 * URI through the shared uri helper, which adds the signed-in account's bduss as a query
 * parameter. Each call therefore reads whoever is signed in at that moment, so a URI built before
 * an account switch points at the old account.
 */
package com.baidu.netdisk.device.devicepush.provider;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.xpan.provider.SmartDeviceContract;

/**
 * The device push tables (see Version16Upgrade): the transfers pushed between the account's
 * devices and the bound devices. They live in the signed-in account's device database, so their
 * uris carry that account's bduss.
 */
public final class DeviceContract {

    private DeviceContract() {
    }

    /** Creates the tables in the device database. */
    public static void createTables(SQLiteDatabase db) {
        // Creation goes through Version16Upgrade.onUpgrade, so the schema is defined there and not
        // here.
        new Version16Upgrade().onUpgrade(db);
    }

    private static Uri uri(String table) {
        return Uri.parse("content://" + SmartDeviceContract.AUTHORITY).buildUpon().appendPath(table)
                .appendQueryParameter("bduss", Uri.encode(AccountUtils.getInstance().getBduss())).build();
    }

    public interface TransferTaskColumns extends BaseColumns {
        String TASK_ID = "task_id";
        String SRC_DEVICE_ID = "src_device_id";
        String DEST_DEVICE_ID = "dest_device_id";
        String FILENAME = "filename";
        String FILE_PATH = "file_path";
        String SIZE = "size";
        String FINISH_SIZE = "finish_size";
        String MODIFY_TIME = "modify_time";
        String CREATE_TIME = "create_time";
        String TRANSFER_PROGRESS = "transfer_progress";
        String TRANSFER_STATE = "transfer_state";
        String STATE_EXTRA = "state_extra";
        String FILE_CATEGORY = "file_categroy";

        /**
         * Default column list for transfer queries: _ID from BaseColumns first, then every column
         * constant above in declaration order.
         */
        String[] PROJECTION = {
                _ID, TASK_ID, SRC_DEVICE_ID, DEST_DEVICE_ID, FILENAME, FILE_PATH, SIZE, FINISH_SIZE, MODIFY_TIME,
                CREATE_TIME, TRANSFER_PROGRESS, TRANSFER_STATE, STATE_EXTRA, FILE_CATEGORY
        };
    }

    public static final class TransferTaskTable implements TransferTaskColumns {

        public static final String TABLE = "device_transferlist";

        /** The signed-in account's transfers. */
        public static Uri getContentUri() {
            return uri(TABLE);
        }
    }

    public interface BoundDeviceColumns extends BaseColumns {
        String DEVICE_ID = "device_id";
        String DEVICE_TYPE = "device_type";
        String STATUS = "status";
        String DEVICE_DESC = "device_desc";
        String DEVICE_CATEGORY = "device_category";
        String IS_ONLINE = "is_online";
    }

    public static final class BoundDeviceTable implements BoundDeviceColumns {

        public static final String TABLE = "bound_device_list";

        /** The signed-in account's bound devices. */
        public static Uri getContentUri() {
            return uri(TABLE);
        }
    }
}
