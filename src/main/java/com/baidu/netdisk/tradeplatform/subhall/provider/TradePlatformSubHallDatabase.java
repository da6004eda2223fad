/*
 * Opens and migrates the SQLite file behind the trade-platform sub hall content URIs. onCreate
 * builds the four contract tables at the current schema version. onUpgrade walks step by step from
 * the stored version to version 7. onOpen then tries to turn on write-ahead logging. MATCHER maps
 * the four content paths to the integer codes declared here, so a caller can choose a table from
 * the URI it is given.
 */
package com.baidu.netdisk.tradeplatform.subhall.provider;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.tradeplatform.subhall.SubHallAudioContract;
import com.baidu.netdisk.tradeplatform.subhall.SubHallAudioListCursorContract;
import com.baidu.netdisk.tradeplatform.subhall.SubHallImageContract;
import com.baidu.netdisk.tradeplatform.subhall.SubHallImageListCursorContract;

import org.jetbrains.annotations.NotNull;

/**
 * Description: The SQLiteOpenHelper of the Trade platform sub hall
 */
final class TradePlatformSubHallDatabase extends SQLiteOpenHelper {

    /**
     * The anonymous subclass runs addURI inside its own init method and returns itself, so the
     * constant is fully filled in one expression. Using IMAGES and the other codes before their
     * declarations is legal because they are compile-time constants whose values are inlined.
     */
    static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH) {
        private UriMatcher init() {
            addURI(".trade.subhall", "images", IMAGES);
            addURI(".trade.subhall", "audios", AUDIOS);
            addURI(".trade.subhall", "cursors/audio", CURSORS_AUDIO);
            addURI(".trade.subhall", "cursors/image", CURSORS_IMAGE);
            return this;
        }
    }.init();

    static final int IMAGES = 0;

    static final int AUDIOS = 1;

    static final int CURSORS_AUDIO = 2;

    static final int CURSORS_IMAGE = 3;

    /**
     * The prefix gives a separate database file, so prefix "abc" opens
     * abc_trade_platform_sub_hall.db instead of the shared trade_platform_sub_hall.db. Both
     * constructors pass schema version 7.
     */
    TradePlatformSubHallDatabase(Context context, @NotNull String prefix) {
        super(context, prefix + "_trade_platform_sub_hall.db", null, 7);
    }

    TradePlatformSubHallDatabase(Context context) {
        super(context, "trade_platform_sub_hall.db", null, 7);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // On a fresh install these calls build each table directly at the latest schema, and
        // SQLiteOpenHelper then records version 7. Because of that, none of the VersionN steps in
        // onUpgrade ever run for a new database.
        SubHallImageContract.TABLE.create(sqLiteDatabase);
        SubHallAudioContract.TABLE.create(sqLiteDatabase);
        SubHallAudioListCursorContract.TABLE.create(sqLiteDatabase);
        SubHallImageListCursorContract.TABLE.create(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int version, int newVersion) {
        // Each version between the stored one and the target runs in ascending order. A database
        // at version 4 opened at version 7 runs Version5, Version6 and then Version7. The
        // migration work is done by each constructor, and the object it creates is discarded.
        for (int i = version + 1; i <= newVersion; ++i) {
            switch (i) {
                case 2:
                    new TradePlatformSubHallProvider.Version2(sqLiteDatabase);
                    break;
                case 3:
                    new TradePlatformSubHallProvider.Version3(sqLiteDatabase);
                    break;
                case 4:
                    new TradePlatformSubHallProvider.Version4(sqLiteDatabase);
                    break;
                case 5:
                    new TradePlatformSubHallProvider.Version5(sqLiteDatabase);
                    break;
                case 6:
                    new TradePlatformSubHallProvider.Version6(sqLiteDatabase);
                    break;
                case 7:
                    new TradePlatformSubHallProvider.Version7(sqLiteDatabase);
                    break;
                // Step numbers without a case, such as 8 or above, are passed over without any
                // change to the schema.
                default:
                    break;
            }
        }
    }

    /**
     * Overriding this stops SQLiteOpenHelper's default, which throws when the file on disk is
     * newer than 7. The existing tables are opened unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int version, int newVersion) {
        // Do nothing
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        // Only an SQLiteException is caught here, so if write-ahead logging cannot be enabled, the
        // database still opens in its default journal mode.
        try {
            db.enableWriteAheadLogging();
        } catch (SQLiteException ignore) {
            // Do nothing
        }
    }
}
