/*
 * Records finished uploads in a per-account SQLite file, outside the content provider. Each
 * addUploadedFile call opens the file through a new helper, inserts one row, and closes it. The
 * file name is derived from the bduss hash, and a row with a remote path already present replaces
 * the older row.
 */
package com.baidu.netdisk.transfer.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.localfile.model.MediaFileItem;

/**
 * The finished uploads of an account that the transfer list shows ("transfer_<account>.db").
 */
public class TransferProviderHelper {

    static final String TABLE_UPLOADED = "uploaded";

    private final String mBduss;

    public TransferProviderHelper(String bduss) {
        // A null account is mapped so that hashCode can run; every null account therefore shares
        // one file.
        mBduss = bduss == null ? "" : bduss;
    }

    private SQLiteDatabase database() {
        // A new helper on each call; it creates the file and the table on first use.
        return new Database(mBduss).getWritableDatabase();
    }

    /** Adds a file the backup uploaded to the finished uploads. */
    public void addUploadedFile(ContentResolver resolver, MediaFileItem item) {
        ContentValues values = new ContentValues();
        values.put("local_path", item.getFilePath());
        values.put("remote_path", item.getRemotePath());
        values.put("size", item.getSize());
        // The time the row is added, in milliseconds, not the file's own time.
        values.put("ctime", System.currentTimeMillis());
        SQLiteDatabase db = database();
        try {
            // Because of UNIQUE(remote_path) ON CONFLICT REPLACE, the same remote path again drops
            // the old row and inserts a new one with a new _id.
            db.insert(TABLE_UPLOADED, null, values);
        } finally {
            // Closed in finally, so it also closes when insert throws.
            db.close();
        }
    }

    private static final class Database extends SQLiteOpenHelper {
        Database(String bduss) {
            // The name is the hex hashCode, so a hash of -1 gives "transfer_ffffffff.db"; two
            // accounts with equal hashes would share a file.
            super(BaseApplication.getContext(), "transfer_" + Integer.toHexString(bduss.hashCode()) + ".db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_UPLOADED + "("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "local_path TEXT,"
                    + "remote_path TEXT,"
                    + "size BIGINT NOT NULL DEFAULT 0,"
                    + "ctime BIGINT NOT NULL DEFAULT 0,"
                    + "UNIQUE(remote_path) ON CONFLICT REPLACE)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
