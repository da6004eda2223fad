/*
 * Content provider for five tables of the store database: products, the store list, a store's
 * products, and the stores and products found by a search. It gives the base TradePlatformProvider
 * the shared URI matcher, ROUTES from match code to table name, and a helper for the given
 * account. Each Version step runs upgrade, which brings all five tables up to their columns in one
 * pass.
 */
package com.baidu.netdisk.tradeplatform.store.provider;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.tradeplatform.shop.model.SearchShopContract;
import com.baidu.netdisk.tradeplatform.shop.model.SearchShopProductContract;
import com.baidu.netdisk.tradeplatform.store.model.StoreListContract;
import com.baidu.netdisk.tradeplatform.store.model.StoreListProductContract;
import com.baidu.netdisk.tradeplatform.store.model.StoreProductContract;
import com.baidu.netdisk.tradeplatform.library.persistence.TradePlatformProvider;
import com.baidu.netdisk.tradeplatform.library.persistence.TradePlatformProviderKt;

import java.util.HashMap;
import java.util.Map;

/**
 * 店铺、店铺商品与搜索到的店铺的 provider（TradePlatformStoreDatabase，每个账号一个文件），见 TradePlatformProvider。
 */
public final class TradePlatformStoreProvider extends TradePlatformProvider {

    /**
     * Filled once in the static block and not changed afterwards, so every instance shares it.
     */
    private static final Map<Integer, Route> ROUTES = new HashMap<Integer, Route>();

    static {
        ROUTES.put(TradePlatformStoreDatabase.PRODUCT, new Route(StoreProductContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformStoreDatabase.STORE, new Route(StoreListContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformStoreDatabase.STORE_PRODUCT, new Route(StoreListProductContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformStoreDatabase.SHOP, new Route(SearchShopContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformStoreDatabase.SHOP_PRODUCT, new Route(SearchShopProductContract.TABLE.getName(), null));
    }

    @Override
    protected UriMatcher getMatcher() {
        return TradePlatformStoreDatabase.MATCHER;
    }

    @Override
    protected Map<Integer, Route> getRoutes() {
        return ROUTES;
    }

    @Override
    protected SQLiteOpenHelper openHelper(Context context, String uid) {
        // A null uid uses the one-argument constructor; any other uid goes to the helper.
        return uid == null ? new TradePlatformStoreDatabase(context) : new TradePlatformStoreDatabase(context, uid);
    }

    /**
     * 升级一步：各表补齐到当前的列（见 upgradeTables）
     */
    static void upgrade(SQLiteDatabase db) {
        // A table routed above but left out of this list would not get its columns filled on
        // upgrade.
        TradePlatformProviderKt.upgradeTables(db, StoreProductContract.TABLE, StoreListContract.TABLE, StoreListProductContract.TABLE, SearchShopContract.TABLE, SearchShopProductContract.TABLE);
    }

    /**
     * Version2, Version3 and Version4 differ only in name: building any of them runs the same full
     * upgrade.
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
}
