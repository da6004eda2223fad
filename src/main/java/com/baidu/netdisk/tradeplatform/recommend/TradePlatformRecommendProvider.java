/*
 * Supplies the three hooks that TradePlatformProvider needs for the recommendation database: the
 * URI matcher, a map from match code to table route, and a database helper for a given uid. The
 * schema steps Version2 and Version5 both just run upgrade.
 */
package com.baidu.netdisk.tradeplatform.recommend;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.tradeplatform.recommend.model.RecommendProductContract;
import com.baidu.netdisk.tradeplatform.library.persistence.TradePlatformProvider;
import com.baidu.netdisk.tradeplatform.library.persistence.TradePlatformProviderKt;

import java.util.HashMap;
import java.util.Map;

/**
 * 运营推荐的 provider（TradePlatformRecommendDatabase，每个账号一个文件），见 TradePlatformProvider。
 */
public final class TradePlatformRecommendProvider extends TradePlatformProvider {

    private static final Map<Integer, Route> ROUTES = new HashMap<Integer, Route>();

    static {
        // RECOMMEND is the only match code given a route, so it is the only one this map resolves
        // to a table.
        ROUTES.put(TradePlatformRecommendDatabase.RECOMMEND, new Route(RecommendProductContract.TABLE.getName(), null));
    }

    @Override
    protected UriMatcher getMatcher() {
        return TradePlatformRecommendDatabase.MATCHER;
    }

    @Override
    protected Map<Integer, Route> getRoutes() {
        return ROUTES;
    }

    @Override
    protected SQLiteOpenHelper openHelper(Context context, String uid) {
        // A null uid uses the one-argument constructor. Any other uid is passed on to the
        // two-argument one.
        return uid == null ? new TradePlatformRecommendDatabase(context) : new TradePlatformRecommendDatabase(context, uid);
    }

    /**
     * 升级一步：各表补齐到当前的列（见 upgradeTables）
     */
    static void upgrade(SQLiteDatabase db) {
        // Only the one recommendation table is brought up to its current columns.
        TradePlatformProviderKt.upgradeTables(db, RecommendProductContract.TABLE);
    }

    static final class Version2 {

        Version2(SQLiteDatabase db) {
            // Does only the common column catch-up, with no step that belongs to version 2 alone.
            upgrade(db);
        }
    }

    static final class Version5 {

        Version5(SQLiteDatabase db) {
            upgrade(db);
        }
    }
}
