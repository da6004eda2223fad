/*
 * Content provider for the stats log table. It hands the base TradePlatformProvider the shared URI
 * matcher, a ROUTES map from match code to table name, and a database helper for the given
 * account. The Version steps each bring the table up to its current columns through upgrade.
 */
package com.baidu.netdisk.tradeplatform.stats.provider;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.tradeplatform.stats.StatsLogContract;
import com.baidu.netdisk.tradeplatform.library.persistence.TradePlatformProvider;
import com.baidu.netdisk.tradeplatform.library.persistence.TradePlatformProviderKt;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计日志的 provider（TradePlatformStatsDatabase，每个账号一个文件），见 TradePlatformProvider。
 */
public final class TradePlatformStatsProvider extends TradePlatformProvider {

    private static final Map<Integer, Route> ROUTES = new HashMap<Integer, Route>();

    static {
        ROUTES.put(TradePlatformStatsDatabase.STATS, new Route(StatsLogContract.TABLE.getName(), null));
    }

    @Override
    protected UriMatcher getMatcher() {
        return TradePlatformStatsDatabase.MATCHER;
    }

    @Override
    protected Map<Integer, Route> getRoutes() {
        return ROUTES;
    }

    @Override
    protected SQLiteOpenHelper openHelper(Context context, String uid) {
        // A null uid uses the one-argument constructor; any other uid is passed to the helper.
        return uid == null ? new TradePlatformStatsDatabase(context) : new TradePlatformStatsDatabase(context, uid);
    }

    /**
     * 升级一步：各表补齐到当前的列（见 upgradeTables）
     */
    static void upgrade(SQLiteDatabase db) {
        TradePlatformProviderKt.upgradeTables(db, StatsLogContract.TABLE);
    }

    static final class Version2 {

        /**
         * The step keeps no state; building it runs the upgrade.
         */
        Version2(SQLiteDatabase db) {
            upgrade(db);
        }
    }

    static final class Version3 {

        Version3(SQLiteDatabase db) {
            upgrade(db);
        }
    }
}
