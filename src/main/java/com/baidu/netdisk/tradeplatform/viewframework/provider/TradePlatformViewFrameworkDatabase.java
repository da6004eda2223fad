/*
 * Opens the view framework SQLite database, either shared or per name, and maps content URIs to
 * integer codes for the provider. A fresh file gets all three tables at once from their contracts.
 * An older file is migrated step by step up to version 5. Write-ahead logging is tried on every
 * open.
 */
package com.baidu.netdisk.tradeplatform.viewframework.provider;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.tradeplatform.viewframework.ViewFrameworkContract;
import com.baidu.netdisk.tradeplatform.viewframework.ViewFrameworkProductContract;
import com.baidu.netdisk.tradeplatform.viewframework.ViewFrameworkUrlContract;

import org.jetbrains.annotations.NotNull;

final class TradePlatformViewFrameworkDatabase extends SQLiteOpenHelper {

    static final int VIEWS = 0;

    static final int VIEW_URLS = 1;

    static final int VIEW_PRODUCTS = 2;

    /**
     * init runs inside the anonymous subclass because addURI needs the instance. URIs outside the
     * three paths match NO_MATCH (-1).
     */
    static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH) {

        private UriMatcher init() {

            addURI(".trade.viewframework", "views", VIEWS);

            addURI(".trade.viewframework", "view/urls", VIEW_URLS);

            addURI(".trade.viewframework", "view/products", VIEW_PRODUCTS);

            return this;
        }
    }.init();

    TradePlatformViewFrameworkDatabase(Context context, @NotNull String name) {
        // Each name gets its own file, so "abc" opens "abc_trade_platform_view_framework.db" at
        // schema version 5.
        super(context, name + "_trade_platform_view_framework.db", null, 5);
    }

    TradePlatformViewFrameworkDatabase(Context context) {
        super(context, "trade_platform_view_framework.db", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds the current schema directly, so a new database never runs the upgrade steps.
        ViewFrameworkContract.TABLE.create(db);
        ViewFrameworkUrlContract.TABLE.create(db);
        ViewFrameworkProductContract.TABLE.create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step from oldVersion + 1 to newVersion runs once, in order. Going from 2 to 5 runs
        // Version3, Version4, then Version5. The objects are built only for their effect on db.
        for (int version = oldVersion + 1; version <= newVersion; ++version) {
            switch (version) {
                case 2:
                    new TradePlatformViewFrameworkProvider.Version2(db);
                    break;
                case 3:
                    new TradePlatformViewFrameworkProvider.Version3(db);
                    break;
                case 4:
                    new TradePlatformViewFrameworkProvider.Version4(db);
                    break;
                case 5:
                    new TradePlatformViewFrameworkProvider.Version5(db);
                    break;
            }
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        try {
            // If this throws, the database stays in its default journal mode.
            db.enableWriteAheadLogging();
        } catch (SQLiteException ignore) {
            // write-ahead logging is optional
        }
    }

    /**
     * The empty override replaces SQLiteOpenHelper's default, which throws on a downgrade, so a
     * newer file opens with its schema unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
