/*
 * Plugs the image-detail database into TradePlatformProvider by supplying its URI matcher, a route
 * table keyed by match code, and a helper for the requested account. Of the five routes, two name
 * "pid", one names "sku_id" and two pass null as the second Route argument. upgrade syncs the
 * columns of those five tables. Version2 and Version3 both only call upgrade.
 */
package com.baidu.netdisk.tradeplatform.product.provider;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.tradeplatform.product.model.BoughtImagesSkusContract;
import com.baidu.netdisk.tradeplatform.product.model.ImageContract;
import com.baidu.netdisk.tradeplatform.product.model.ImageSpecContract;
import com.baidu.netdisk.tradeplatform.product.model.ImagesSkusContract;
import com.baidu.netdisk.tradeplatform.product.model.SkusSpecsContract;
import com.baidu.netdisk.tradeplatform.library.persistence.TradePlatformProvider;
import com.baidu.netdisk.tradeplatform.library.persistence.TradePlatformProviderKt;

import java.util.HashMap;
import java.util.Map;

/**
 * 图集详情、图集的 sku 与规格的 provider（TradePlatformDetailDatabase，每个账号一个文件），见 TradePlatformProvider。
 */
public final class TradePlatformDetailProvider extends TradePlatformProvider {

    /**
     * Static, filled once at class load and shared by all instances; keys must match the codes
     * TradePlatformDetailDatabase.MATCHER returns.
     */
    private static final Map<Integer, Route> ROUTES = new HashMap<Integer, Route>();

    static {
        ROUTES.put(TradePlatformDetailDatabase.IMAGES, new Route(ImageContract.TABLE.getName(), null));
        // The sku routes, both bought and unbought, give "pid" as the Route's second argument.
        ROUTES.put(TradePlatformDetailDatabase.IMAGES_SKUS, new Route(ImagesSkusContract.TABLE.getName(), "pid"));
        ROUTES.put(TradePlatformDetailDatabase.IMAGES_SKUS_BOUGHT, new Route(BoughtImagesSkusContract.TABLE.getName(), "pid"));
        ROUTES.put(TradePlatformDetailDatabase.SPECS_IMAGE, new Route(ImageSpecContract.TABLE.getName(), null));
        // The specs route gives "sku_id" as its second argument.
        ROUTES.put(TradePlatformDetailDatabase.SKUS_SPECS, new Route(SkusSpecsContract.TABLE.getName(), "sku_id"));
    }

    @Override
    protected UriMatcher getMatcher() {
        // Matcher and route keys both come from TradePlatformDetailDatabase, so they share
        // constants.
        return TradePlatformDetailDatabase.MATCHER;
    }

    @Override
    protected Map<Integer, Route> getRoutes() {
        return ROUTES;
    }

    @Override
    protected SQLiteOpenHelper openHelper(Context context, String uid) {
        // A null uid uses the constructor without an account id; any other uid opens that
        // account's file.
        return uid == null ? new TradePlatformDetailDatabase(context) : new TradePlatformDetailDatabase(context, uid);
    }

    /**
     * 升级一步：各表补齐到当前的列（见 upgradeTables）
     */
    static void upgrade(SQLiteDatabase db) {
        // Only these five tables are synced; a table left out is not upgraded by this call.
        TradePlatformProviderKt.upgradeTables(db, ImageContract.TABLE, ImagesSkusContract.TABLE, BoughtImagesSkusContract.TABLE, ImageSpecContract.TABLE, SkusSpecsContract.TABLE);
    }

    /**
     * Construction runs the column sync.
     */
    static final class Version2 {

        Version2(SQLiteDatabase db) {
            upgrade(db);
        }
    }

    /**
     * Same work as Version2: construction runs upgrade.
     */
    static final class Version3 {

        Version3(SQLiteDatabase db) {
            upgrade(db);
        }
    }
}
