/*
 * Opens an SQLite database of order lists and their paging cursors, either one file per uin or one
 * shared file, and maps content paths under the .trade.order authority to integer codes. A new
 * file gets all twelve tables from onCreate. An existing file is brought up to version 6 by
 * running the TradePlatformOrderProvider migration steps one version at a time. Each open then
 * tries to switch the connection to write-ahead logging.
 */
package com.baidu.netdisk.tradeplatform.order.persistence;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import org.jetbrains.annotations.NotNull;

final class TradePlatformOrderDatabase extends SQLiteOpenHelper {

    static final int BOUGHT_IMAGES = 0;
    static final int BOUGHT_AUDIOS = 1;
    static final int TOPAY = 2;
    static final int CLOSE = 3;
    static final int ORDERS = 4;
    static final int CURSORS_BOUGHT_IMAGE = 5;
    static final int CURSORS_BOUGHT_AUDIO = 6;
    static final int CURSORS_TOPLAY = 7;
    static final int CURSORS_CLOSE = 8;
    static final int CURSORS = 9;
    static final int BOUGHT_DOCUMENTS = 10;
    static final int CURSORS_BOUGHT_DOCUMENT = 11;

    /**
     * The anonymous subclass runs its private init() inside the field initializer, so all twelve
     * paths are registered before MATCHER can be read; init returns this, so the whole expression
     * yields the filled matcher.
     */
    static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH) {

        private UriMatcher init() {
            addURI(".trade.order", "bought/images", BOUGHT_IMAGES);
            addURI(".trade.order", "bought/audios", BOUGHT_AUDIOS);
            addURI(".trade.order", "topay", TOPAY);
            addURI(".trade.order", "close", CLOSE);
            // A null path registers the bare authority, so a URI with no path segments after
            // .trade.order matches ORDERS.
            addURI(".trade.order", null, ORDERS);
            addURI(".trade.order", "cursors/bought/image", CURSORS_BOUGHT_IMAGE);
            addURI(".trade.order", "cursors/bought/audio", CURSORS_BOUGHT_AUDIO);
            addURI(".trade.order", "cursors/toplay", CURSORS_TOPLAY);
            addURI(".trade.order", "cursors/close", CURSORS_CLOSE);
            addURI(".trade.order", "cursors", CURSORS);
            addURI(".trade.order", "bought/documents", BOUGHT_DOCUMENTS);
            addURI(".trade.order", "cursors/bought/document", CURSORS_BOUGHT_DOCUMENT);

            return this;
        }

    }.init();

    /**
     * Prefixing the uin keeps each user's orders in a separate file; for example, uin 42 opens
     * 42_trade_platform_order.db. Raising the version 6 here needs a matching case in onUpgrade,
     * or existing files reach the new version without a migration.
     */
    TradePlatformOrderDatabase(final Context context,
                               @NotNull final String uin) {
        super(context, uin + "_trade_platform_order.db", null, 6);
    }

    TradePlatformOrderDatabase(final Context context) {
        super(context, "trade_platform_order.db", null, 6);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Builds the current schema directly, because SQLiteOpenHelper calls onCreate instead of
        // onUpgrade for a new file, so no VersionN step runs on it.
        BoughtImageOrderContract.TABLE.create(db);
        BoughtAudioOrderContract.TABLE.create(db);
        ToPayOrderContract.TABLE.create(db);
        CloseOrderContract.TABLE.create(db);
        ProductOrderContract.TABLE.create(db);
        BoughtImageOrderCursorContract.TABLE.create(db);
        BoughtAudioOrderCursorContract.TABLE.create(db);
        ToPayOrderCursorContract.TABLE.create(db);
        CloseOrderCursorContract.TABLE.create(db);
        ProductOrderCursorContract.TABLE.create(db);
        BoughtDocumentOrderContract.TABLE.create(db);
        BoughtDocumentOrderCursorContract.TABLE.create(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
                          final int newVersion) {

        // Steps run in ascending order, starting at the version after oldVersion; for example, old
        // 3 and new 6 constructs Version4, Version5 and then Version6 against the same db.
        for (int version = oldVersion + 1; version <= newVersion; ++version) {
            switch (version) {
                case 2:
                    new TradePlatformOrderProvider.Version2(db);
                    break;

                case 3:
                    new TradePlatformOrderProvider.Version3(db);
                    break;

                case 4:
                    new TradePlatformOrderProvider.Version4(db);
                    break;

                case 5:
                    new TradePlatformOrderProvider.Version5(db);
                    break;

                case 6:
                    new TradePlatformOrderProvider.Version6(db);
                    break;

                // Any version above 6 has no step here and leaves the schema as it is.
                default:
                    break;
            }
        }
    }

    @Override
    public void onOpen(final SQLiteDatabase db) {
        super.onOpen(db);

        try {
            db.enableWriteAheadLogging();
        } catch (final SQLiteException e) {
            // write-ahead logging is optional; keep the default journal mode
        }
    }

    /**
     * Left empty so that opening a file written at a higher version keeps its schema and data,
     * instead of failing with the default SQLiteOpenHelper downgrade exception.
     */
    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }

}
