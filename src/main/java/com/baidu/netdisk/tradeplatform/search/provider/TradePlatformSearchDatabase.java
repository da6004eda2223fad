/*
 * Opens the SQLite database behind the .trade.search authority, in either a per-uin file or a
 * shared file. It holds hot queries, image, audio and document search rows, and a cursor table for
 * each of those three kinds. New files get all seven tables from onCreate. Older files are walked
 * up to version 8 through the TradePlatformSearchProvider steps, one per version, and every open
 * also asks for write-ahead logging.
 */
package com.baidu.netdisk.tradeplatform.search.provider;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.tradeplatform.search.HotQueryContract;
import com.baidu.netdisk.tradeplatform.search.SearchAudioContract;
import com.baidu.netdisk.tradeplatform.search.SearchAudioCursorContract;
import com.baidu.netdisk.tradeplatform.search.SearchDocumentContract;
import com.baidu.netdisk.tradeplatform.search.SearchDocumentCursorContract;
import com.baidu.netdisk.tradeplatform.search.SearchImageContract;
import com.baidu.netdisk.tradeplatform.search.SearchImageCursorContract;

import org.jetbrains.annotations.NotNull;

final class TradePlatformSearchDatabase extends SQLiteOpenHelper {

    static final int HOT = 0;
    static final int IMAGES = 1;
    static final int AUDIOS = 2;
    static final int CURSORS_AUDIO = 3;
    static final int CURSORS_IMAGE = 4;
    static final int DOCUMENTS = 5;
    static final int CURSORS_DOCUMENT = 6;

    /**
     * Filled in its own field initializer by the private init(), which returns this. Each of the
     * seven paths gets one of the codes 0 to 6, and any other URI matches NO_MATCH (-1).
     */
    static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH) {

        private UriMatcher init() {
            addURI(".trade.search", "hot", HOT);
            addURI(".trade.search", "images", IMAGES);
            addURI(".trade.search", "audios", AUDIOS);
            addURI(".trade.search", "cursors/audio", CURSORS_AUDIO);
            addURI(".trade.search", "cursors/image", CURSORS_IMAGE);
            addURI(".trade.search", "documents", DOCUMENTS);
            addURI(".trade.search", "cursors/document", CURSORS_DOCUMENT);
            return this;
        }

    }.init();

    /**
     * For example, uin 42 opens 42_trade_platform_search.db, keeping each user's search data
     * apart, while the uin-less constructor shares trade_platform_search.db; both declare version
     * 8.
     */
    TradePlatformSearchDatabase(final Context context,
                                @NotNull final String uin) {
        super(context, uin + "_trade_platform_search.db", null, 8);
    }

    TradePlatformSearchDatabase(final Context context) {
        super(context, "trade_platform_search.db", null, 8);
    }

    /**
     * Creates the version 8 schema outright, which is why a new file never runs any VersionN step.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        HotQueryContract.TABLE.create(db);
        SearchImageContract.TABLE.create(db);
        SearchAudioContract.TABLE.create(db);
        SearchAudioCursorContract.TABLE.create(db);
        SearchImageCursorContract.TABLE.create(db);
        SearchDocumentContract.TABLE.create(db);
        SearchDocumentCursorContract.TABLE.create(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
                          final int newVersion) {

        // Each step is applied once, in order; upgrading from 5 to 8 constructs Version6, Version7
        // and Version8. A step that throws stops the loop, and because SQLiteOpenHelper runs
        // onUpgrade in a transaction, the stored version then stays at the old value.
        for (int version = oldVersion + 1; version <= newVersion; ++version) {
            switch (version) {
                case 2:
                    new TradePlatformSearchProvider.Version2(db);
                    break;
                case 3:
                    new TradePlatformSearchProvider.Version3(db);
                    break;
                case 4:
                    new TradePlatformSearchProvider.Version4(db);
                    break;
                case 5:
                    new TradePlatformSearchProvider.Version5(db);
                    break;
                case 6:
                    new TradePlatformSearchProvider.Version6(db);
                    break;
                case 7:
                    new TradePlatformSearchProvider.Version7(db);
                    break;
                case 8:
                    new TradePlatformSearchProvider.Version8(db);
                    break;
                // Versions above 8 have no step, so raising the constructor version without adding
                // a case leaves the schema unchanged.
                default:
                    break;
            }
        }
    }

    @Override
    public void onOpen(final SQLiteDatabase db) {
        super.onOpen(db);

        // Runs after super.onOpen on every open, not only after a create or an upgrade.
        try {
            db.enableWriteAheadLogging();
        } catch (final SQLiteException e) {
            // write-ahead logging is optional; keep the default journal mode
        }
    }

    /**
     * Empty on purpose: the default implementation throws on a downgrade, so here a file from a
     * higher version opens as it is, with its newer schema.
     */
    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }

}
