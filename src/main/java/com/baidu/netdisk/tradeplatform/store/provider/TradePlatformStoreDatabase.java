/*
 * Opens the store and shop SQLite database, creates its five tables from the contract classes, and
 * maps content URIs to integer codes. Depending on the constructor, the file is per-user or
 * shared, and both are at schema version 6. SQLiteOpenHelper calls onCreate for a new file,
 * onUpgrade to step an older file forward, and onOpen on every open.
 */
package com.baidu.netdisk.tradeplatform.store.provider;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.tradeplatform.shop.model.SearchShopContract;
import com.baidu.netdisk.tradeplatform.shop.model.SearchShopProductContract;
import com.baidu.netdisk.tradeplatform.store.model.StoreListContract;
import com.baidu.netdisk.tradeplatform.store.model.StoreListProductContract;
import com.baidu.netdisk.tradeplatform.store.model.StoreProductContract;

import org.jetbrains.annotations.NotNull;

final class TradePlatformStoreDatabase extends SQLiteOpenHelper {

    static final int PRODUCT = 0;
    static final int STORE = 1;
    static final int STORE_PRODUCT = 2;
    static final int SHOP = 3;
    static final int SHOP_PRODUCT = 4;

    /**
     * An anonymous subclass whose init() registers the paths and returns itself, so the static
     * field is filled in a single expression. store and store/product are separate paths with
     * separate codes, and any other URI yields NO_MATCH.
     */
    static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH) {
        private UriMatcher init() {
            addURI(".trade.store", "product", PRODUCT);
            addURI(".trade.store", "store", STORE);
            addURI(".trade.store", "store/product", STORE_PRODUCT);

            addURI(".trade.store", "shop", SHOP);
            addURI(".trade.store", "shop/product", SHOP_PRODUCT);
            return this;
        }
    }.init();

    /**
     * Per-user file: uid "42" opens 42_trade_platform_store.db.
     */
    TradePlatformStoreDatabase(final Context context, @NotNull String uid) {
        super(context, uid + "_trade_platform_store.db", null, 6);
    }

    TradePlatformStoreDatabase(final Context context) {
        super(context, "trade_platform_store.db", null, 6);
    }

    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        StoreProductContract.TABLE.create(sqLiteDatabase);
        StoreListContract.TABLE.create(sqLiteDatabase);
        StoreListProductContract.TABLE.create(sqLiteDatabase);

        SearchShopContract.TABLE.create(sqLiteDatabase);
        SearchShopProductContract.TABLE.create(sqLiteDatabase);
    }

    /**
     * This empty override replaces SQLiteOpenHelper's default, which throws on a downgrade. A file
     * above version 6 therefore opens with its schema left as it is.
     */
    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion,
                            final int newVersion) {

    }

    @Override
    public void onOpen(final SQLiteDatabase db) {
        super.onOpen(db);
        // A SQLiteException from enabling write-ahead logging is swallowed, so the database stays
        // usable in its existing journal mode.
        try {
            db.enableWriteAheadLogging();
        } catch (SQLiteException ignored) {
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, int oldVersion, final int newVersion) {
        // apply one migration step per version
        while (++oldVersion <= newVersion) {
            // Each version from old+1 up to new runs its own step. Going from 1 to 6 constructs
            // Version2, then Version3 three times (for 3, 4 and 5), then Version4. A version with
            // no case does nothing.
            switch (oldVersion) {
                case 2:
                    new TradePlatformStoreProvider.Version2(sqLiteDatabase);
                    break;
                case 3:
                case 4:
                case 5:
                    new TradePlatformStoreProvider.Version3(sqLiteDatabase);
                    break;
                case 6:
                    new TradePlatformStoreProvider.Version4(sqLiteDatabase);
                    break;
            }
        }
    }
}
