/*
 * A content provider for feed products, built on the shared TradePlatformProvider. It supplies the
 * URI matcher, a route table that maps matched codes to tables, and a database helper opened per
 * user id. Its database version steps all run the same upgrade, which adds any missing columns to
 * the product table.
 */
package com.baidu.netdisk.tradeplatform.feed.provider;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.tradeplatform.feed.model.FeedProductContract;
import com.baidu.netdisk.tradeplatform.library.persistence.TradePlatformProvider;
import com.baidu.netdisk.tradeplatform.library.persistence.TradePlatformProviderKt;

import java.util.HashMap;
import java.util.Map;

/**
 * feed 商品的 provider（TradePlatformProductFeedDatabase，每个账号一个文件），见 TradePlatformProvider。
 */
public final class TradePlatformProductFeedProvider extends TradePlatformProvider {

    /**
     * Maps each matched URI code to its table. The products code is the only entry, so any other
     * code has no route here.
     */
    private static final Map<Integer, Route> ROUTES = new HashMap<Integer, Route>();

    static {
        ROUTES.put(TradePlatformProductFeedDatabase.PRODUCTS, new Route(FeedProductContract.TABLE.getName(), null));
    }

    @Override
    protected UriMatcher getMatcher() {
        return TradePlatformProductFeedDatabase.MATCHER;
    }

    @Override
    protected Map<Integer, Route> getRoutes() {
        return ROUTES;
    }

    @Override
    protected SQLiteOpenHelper openHelper(Context context, String uid) {
        // A null uid opens the database with the constructor that takes no user id. Any other uid
        // opens that user's own database.
        return uid == null ? new TradePlatformProductFeedDatabase(context) : new TradePlatformProductFeedDatabase(context, uid);
    }

    /**
     * 升级一步：各表补齐到当前的列（见 upgradeTables）
     */
    static void upgrade(SQLiteDatabase db) {
        // Bringing the product table up to its current columns means the same call can run at any
        // version step.
        TradePlatformProviderKt.upgradeTables(db, FeedProductContract.TABLE);
    }

    static final class Version2 {

        /**
         * Version 2 only runs the shared upgrade.
         */
        Version2(SQLiteDatabase db) {
            upgrade(db);
        }
    }

    static final class Version3 {

        /**
         * Version 3 runs the same upgrade again, so columns added since version 2 also get
         * created.
         */
        Version3(SQLiteDatabase db) {
            upgrade(db);
        }
    }
}
