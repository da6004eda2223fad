/*
 * Opens, creates and migrates the SQLite database that holds the player's product and play-record
 * tables, and holds the UriMatcher that turns content URIs into integer codes. onCreate builds all
 * four tables from the contracts' TABLE constants. onUpgrade replays one migration step per
 * version up to the current version 5, and onOpen then tries to switch the connection to
 * write-ahead logging. MATCHER's paths mirror the URIs declared in the contract interfaces.
 */
package com.baidu.netdisk.tradeplatform.player.provider;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.tradeplatform.player.media.ProductAudioContract;
import com.baidu.netdisk.tradeplatform.player.media.ProductVideoContract;
import com.baidu.netdisk.tradeplatform.player.record.AudioPlayRecordContract;
import com.baidu.netdisk.tradeplatform.player.record.VideoPlayRecordContract;

import org.jetbrains.annotations.NotNull;

final class TradePlatformPlayerDatabase extends SQLiteOpenHelper {

    /**
     * init() runs during static initialisation to register the paths. It can use the codes
     * declared below because static final int literals are compile-time constants inlined here.
     * Any other path yields NO_MATCH.
     */
    static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH) {
        private UriMatcher init() {
            addURI(".trade.player", "product_audio_items", PRODUCT_AUDIO_ITEMS);
            addURI(".trade.player", "product_video_items", PRODUCT_VIDEO_ITEMS);
            addURI(".trade.player", "audio_record", AUDIO_RECORD);
            addURI(".trade.player", "shutdown", SHUTDOWN);
            addURI(".trade.player", "video_record", VIDEO_RECORD);
            return this;
        }
    }.init();

    static final int PRODUCT_AUDIO_ITEMS = 0;

    static final int PRODUCT_VIDEO_ITEMS = 1;

    static final int AUDIO_RECORD = 2;

    static final int SHUTDOWN = 3;

    static final int VIDEO_RECORD = 4;

    /**
     * Names the file after type, so a type of "demo" opens demo_trade_platform_player.db, separate
     * from the default file; both constructors use schema version 5.
     */
    TradePlatformPlayerDatabase(Context context, @NotNull String type) {
        super(context, type + "_trade_platform_player.db", null, 5);
    }

    TradePlatformPlayerDatabase(Context context) {
        super(context, "trade_platform_player.db", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        ProductAudioContract.TABLE.create(sqLiteDatabase);
        ProductVideoContract.TABLE.create(sqLiteDatabase);
        AudioPlayRecordContract.TABLE.create(sqLiteDatabase);
        VideoPlayRecordContract.TABLE.create(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The pre-increment runs each step after the stored version. Upgrading from 2 to 5
        // executes Version3, Version4 and Version5 in that order, and any version without a case
        // is skipped.
        while (++oldVersion <= newVersion) {
            switch (oldVersion) {
                case 2:
                    new Version2(sqLiteDatabase);
                    break;

                case 3:
                    new Version3(sqLiteDatabase);
                    break;

                case 4:
                    new Version4(sqLiteDatabase);
                    break;

                case 5:
                    new TradePlatformPlayerProvider.Version5(sqLiteDatabase);
                    break;
            }
        }
    }

    @Override
    public void onOpen(SQLiteDatabase sqLiteDatabase) {
        super.onOpen(sqLiteDatabase);
        try {
            sqLiteDatabase.enableWriteAheadLogging();
        } catch (SQLiteException e) {
            // write-ahead logging is optional; keep the default journal mode
        }
    }

    /**
     * This empty override replaces SQLiteOpenHelper's default, which throws on downgrade, so a
     * file stored at a version above 5 opens with its schema and data unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion){
    }
}
