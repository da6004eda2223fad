/*
 * SQLite helper for the download-task store. On first creation it builds the normal_task_info and
 * media_task_info tables from their contract definitions at schema version 3, and upgrades step
 * through each intermediate version. MATCHER maps content URIs under the ".trade.download"
 * authority to the integer codes declared here.
 */
package com.baidu.netdisk.tradeplatform.download.persistence;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.tradeplatform.download.persistence.task.MediaTaskInfoContract;
import com.baidu.netdisk.tradeplatform.download.persistence.task.NormalTaskInfoContract;

import org.jetbrains.annotations.NotNull;

final class TradePlatformDownloadTaskDatabase extends SQLiteOpenHelper {

    static final int TASKS_NORMAL = 0;
    static final int SHUTDOWN = 1;
    static final int TASKS_MEDIA = 2;
    static final int TASKS_MEDIA_ALBUM = 3;

    static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH) {

        private UriMatcher init() {
            addURI(".trade.download", "tasks/normal", TASKS_NORMAL);
            addURI(".trade.download", "shutdown", SHUTDOWN);
            addURI(".trade.download", "tasks/media", TASKS_MEDIA);
            addURI(".trade.download", "tasks/media/album", TASKS_MEDIA_ALBUM);
            return this;
        }

    }.init();

    /**
     * The prefix keeps the files apart, e.g. prefix "u1" opens
     * "u1_trade_platform_download_task.db"; both constructors use version 3.
     */
    TradePlatformDownloadTaskDatabase(Context context, @NotNull String prefix) {
        super(context, prefix + "_trade_platform_download_task.db", null, 3);
    }

    TradePlatformDownloadTaskDatabase(Context context) {
        super(context, "trade_platform_download_task.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        NormalTaskInfoContract.TABLE.create(db);
        MediaTaskInfoContract.TABLE.create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs each step above oldVersion up to newVersion in order, e.g. going from 1 to 3 runs
        // Version2 and then Version3; a version with no case does nothing.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            switch (i) {
                case 2: {
                    new Version2(db);
                    break;
                }
                case 3: {
                    new Version3(db);
                    break;
                }
            }
        }
    }

    /**
     * An empty override replaces SQLiteOpenHelper's default, which throws on a downgrade, so a
     * file with a newer version opens unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // EMPTY
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        try {
            // If write-ahead logging can't be turned on, the exception is swallowed and the open
            // still succeeds.
            db.enableWriteAheadLogging();
        } catch (SQLiteException e) {
            // EMPTY
        }
    }

}
