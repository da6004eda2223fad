/*
 * Content provider for view-framework components, their links and their products, built on
 * TradePlatformProvider. The base class matches a uri with getMatcher, finds its table in
 * getRoutes, and opens the database through openHelper. Version2 to Version5 each run one upgrade
 * step, and that step brings all three tables up to their current columns.
 */
package com.baidu.netdisk.tradeplatform.viewframework.provider;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.tradeplatform.viewframework.ViewFrameworkContract;
import com.baidu.netdisk.tradeplatform.viewframework.ViewFrameworkProductContract;
import com.baidu.netdisk.tradeplatform.viewframework.ViewFrameworkUrlContract;
import com.baidu.netdisk.tradeplatform.library.persistence.TradePlatformProvider;
import com.baidu.netdisk.tradeplatform.library.persistence.TradePlatformProviderKt;

import java.util.HashMap;
import java.util.Map;

/**
 * 视图框架组件、链接与商品的 provider（TradePlatformViewFrameworkDatabase，每个账号一个文件），见 TradePlatformProvider。
 */
public final class TradePlatformViewFrameworkProvider extends TradePlatformProvider {

    /**
     * Maps each match code of TradePlatformViewFrameworkDatabase.MATCHER to its table. It is
     * filled once in the static block, and every Route has a null second argument.
     */
    private static final Map<Integer, Route> ROUTES = new HashMap<Integer, Route>();

    static {
        ROUTES.put(TradePlatformViewFrameworkDatabase.VIEWS, new Route(ViewFrameworkContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformViewFrameworkDatabase.VIEW_URLS, new Route(ViewFrameworkUrlContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformViewFrameworkDatabase.VIEW_PRODUCTS, new Route(ViewFrameworkProductContract.TABLE.getName(), null));
    }

    @Override
    protected UriMatcher getMatcher() {
        return TradePlatformViewFrameworkDatabase.MATCHER;
    }

    @Override
    protected Map<Integer, Route> getRoutes() {
        return ROUTES;
    }

    @Override
    protected SQLiteOpenHelper openHelper(Context context, String uid) {
        // A null uid takes the one-argument constructor; any other uid takes the per-account one.
        return uid == null ? new TradePlatformViewFrameworkDatabase(context) : new TradePlatformViewFrameworkDatabase(context, uid);
    }

    /**
     * 升级一步：各表补齐到当前的列（见 upgradeTables）
     */
    static void upgrade(SQLiteDatabase db) {
        // Every table must be listed here, as well as in ROUTES, for its columns to be brought up
        // to date.
        TradePlatformProviderKt.upgradeTables(db, ViewFrameworkContract.TABLE, ViewFrameworkUrlContract.TABLE, ViewFrameworkProductContract.TABLE);
    }

    /**
     * Each VersionN constructor only calls upgrade, so the tables' current columns decide the
     * change, not the version number.
     */
    static final class Version2 {

        Version2(SQLiteDatabase db) {
            upgrade(db);
        }
    }

    static final class Version3 {

        Version3(SQLiteDatabase db) {
            upgrade(db);
        }
    }

    static final class Version4 {

        Version4(SQLiteDatabase db) {
            upgrade(db);
        }
    }

    static final class Version5 {

        Version5(SQLiteDatabase db) {
            upgrade(db);
        }
    }
}
