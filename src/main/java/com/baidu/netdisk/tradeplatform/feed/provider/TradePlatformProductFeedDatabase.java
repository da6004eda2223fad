/*
 * Opens the per-account or shared SQLite file that stores the feed_product table at schema version
 * 4. It creates the table from FeedProductContract on first open and runs step classes on upgrade.
 */
package com.baidu.netdisk.tradeplatform.feed.provider;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.tradeplatform.feed.model.FeedProductContract;

import org.jetbrains.annotations.NotNull;

final class TradePlatformProductFeedDatabase extends SQLiteOpenHelper {
    static final int PRODUCTS = 0;
    static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH) {
        private UriMatcher init() {
            addURI(".trade.feed", "products", PRODUCTS);
            return this;
        }
    }.init();

    TradePlatformProductFeedDatabase(Context context, @NotNull
    String aid) {
        // With aid "123" the file is named 123_trade_platform_product_feed.db, so each account
        // gets its own database.
        super(context, aid + "_trade_platform_product_feed.db", null, 4);
    }

    TradePlatformProductFeedDatabase(Context context) {
        super(context, "trade_platform_product_feed.db", null, 4);
    }

    public void onCreate(SQLiteDatabase db) {
        FeedProductContract.TABLE.create(db);
    }

    /**
     * Left empty so that opening a file stored at a higher version does not throw, as the default
     * SQLiteOpenHelper downgrade does, and the stored data is kept unchanged.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs each step above the old version: going from 1 to 4 runs Version2 once, then
        // Version3 for both 3 and 4.
        for (int i = ++oldVersion; i <= newVersion; i++) {
            switch (i) {
                case 2:
                    new TradePlatformProductFeedProvider.Version2(db);
                    break;
                case 3:
                case 4:
                    new TradePlatformProductFeedProvider.Version3(db);
                    break;
            }
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // If write-ahead logging cannot be enabled, the exception is swallowed and the database
        // stays in its current journal mode.
        try {
            db.enableWriteAheadLogging();
        } catch (SQLiteException e) {
        }
    }
}
