/*
 * Opens the trade platform stats database at schema version 3, either in one shared file or in a
 * file per user id. On first open it creates stats_log from StatsLogContract. On upgrade it runs
 * each later version's migration in turn. Each open tries to switch on write-ahead logging, and a
 * downgrade leaves the file untouched. MATCHER maps the stats Uri to the code STATS.
 */
package com.baidu.netdisk.tradeplatform.stats.provider;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.tradeplatform.stats.StatsLogContract;

import org.jetbrains.annotations.NotNull;

final class TradePlatformStatsDatabase extends SQLiteOpenHelper {

    static final int STATS = 0;
    /**
     * The anonymous subclass's init() adds the rule and returns the matcher itself, so the static
     * field is fully set up in one expression. A null path matches only the authority's root Uri.
     */
    static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH) {
        private UriMatcher init() {
            addURI(StatsLogContract.STATS.getAuthority(), null, STATS);
            return this;
        }
    }.init();

    /**
     * Prefixing the uid keeps one database file per user, e.g. uid "42" opens
     * "42_trade_platform_stats.db".
     */
    TradePlatformStatsDatabase(Context context, @NotNull String uid) {
        super(context, uid + "_trade_platform_stats.db", null, 3);
    }

    TradePlatformStatsDatabase(Context context) {
        super(context, "trade_platform_stats.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StatsLogContract.TABLE.create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps run from oldVersion+1 up to newVersion, so going from 1 to 3 constructs Version2
        // and then Version3 on the same db. A version with no case is skipped.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            switch (i) {
                case 2: {
                    new TradePlatformStatsProvider.Version2(db);
                    break;
                }
                case 3: {
                    new TradePlatformStatsProvider.Version3(db);
                    break;
                }
            }
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // If write-ahead logging can't be enabled, the SQLiteException is swallowed so the
        // database still opens in its default journal mode.
        try {
            db.enableWriteAheadLogging();
        } catch (SQLiteException e) { }
    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws, so this empty override lets an older build
     * open a newer file with its schema unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // do nothing here
    }
}
