/*
 * Connects the area-product database to the shared TradePlatformProvider base. It supplies the URI
 * matcher, a map from match codes to table routes, and a database helper for a given account. The
 * static upgrade is the step that a Version2 migration runs.
 */
package com.baidu.netdisk.tradeplatform.area.provider;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.tradeplatform.area.AreaProductContract;
import com.baidu.netdisk.tradeplatform.library.persistence.TradePlatformProvider;
import com.baidu.netdisk.tradeplatform.library.persistence.TradePlatformProviderKt;

import java.util.HashMap;
import java.util.Map;

/**
 * 专区商品的 provider（TradePlatformAreaDatabase，每个账号一个文件），见 TradePlatformProvider。
 */
public final class TradePlatformAreaProvider extends TradePlatformProvider {

    /**
     * Filled once in the static block; it holds a single entry, the PRODUCTS code.
     */
    private static final Map<Integer, Route> ROUTES = new HashMap<Integer, Route>();

    static {
        // The PRODUCTS match code goes to the area product table, named by its contract.
        ROUTES.put(TradePlatformAreaDatabase.PRODUCTS, new Route(AreaProductContract.TABLE.getName(), null));
    }

    @Override
    protected UriMatcher getMatcher() {
        return TradePlatformAreaDatabase.MATCHER;
    }

    @Override
    protected Map<Integer, Route> getRoutes() {
        return ROUTES;
    }

    @Override
    protected SQLiteOpenHelper openHelper(Context context, String uid) {
        // A null uid uses the constructor that takes no account argument; any other uid goes to
        // the per-account constructor.
        return uid == null ? new TradePlatformAreaDatabase(context) : new TradePlatformAreaDatabase(context, uid);
    }

    /**
     * 升级一步：各表补齐到当前的列（见 upgradeTables）
     */
    static void upgrade(SQLiteDatabase db) {
        // Only the area product table is brought up to its contract's columns.
        TradePlatformProviderKt.upgradeTables(db, AreaProductContract.TABLE);
    }

    /**
     * Migration step to version 2: building it on a database runs upgrade once.
     */
    static final class Version2 {

        Version2(SQLiteDatabase db) {
            upgrade(db);
        }
    }
}
