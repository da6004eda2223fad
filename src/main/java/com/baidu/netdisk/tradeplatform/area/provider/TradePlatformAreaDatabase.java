/*
 * Opens the SQLite file holding area_product, per scope or shared, creates the table on first use,
 * and steps through numbered upgrades to schema version 5. It also switches to write-ahead logging
 * when it can.
 */
package com.baidu.netdisk.tradeplatform.area.provider;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.tradeplatform.area.AreaProductContract;

import org.jetbrains.annotations.NotNull;

final class TradePlatformAreaDatabase extends SQLiteOpenHelper {
    static final int PRODUCTS = 0;
    static final UriMatcher MATCHER = new UriMatcher(UriMatcher .NO_MATCH) {
        @SuppressWarnings("ConstantConditions")
        private UriMatcher init() {
            addURI(".trade.area", "products", PRODUCTS);
            return this;
        }
    }.init();

    TradePlatformAreaDatabase(final Context context, @NotNull final String scope) {
        // The scope prefixes the file name, so "user1" opens user1_trade_platform_area.db,
        // separate from the unscoped file below. Both use version 5.
        super(context, new StringBuilder().append(scope).append(
                "_trade_platform_area.db").toString(), null, 5);
    }

    TradePlatformAreaDatabase(final Context context) {
        super(context, "trade_platform_area.db", null, 5);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        AreaProductContract.TABLE.create(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Runs one step per version passed. Going from 2 to 5 runs cases 3, 4 and 5, each
        // constructing Version2 on db, and versions above 5 do nothing.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            switch (i) {
                case 2: {
                    new TradePlatformAreaProvider.Version2(db);
                    break;
                }
                case 3: {
                    new TradePlatformAreaProvider.Version2(db);
                    break;
                }
                case 4: {
                    new TradePlatformAreaProvider.Version2(db);
                    break;
                }
                case 5: {
                    new TradePlatformAreaProvider.Version2(db);
                    break;
                }
            }
        }
    }

    @Override
    public void onOpen(final SQLiteDatabase db) {
        super.onOpen(db);

        try {
            db.enableWriteAheadLogging();
        } catch (SQLiteException e) {
            // WAL is optional; keep the default journal mode
        }
    }

    /**
     * The empty body replaces SQLiteOpenHelper's default, which throws on downgrade, so opening a
     * file with a higher version leaves its schema as it is instead of failing.
     */
    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

    }
}
