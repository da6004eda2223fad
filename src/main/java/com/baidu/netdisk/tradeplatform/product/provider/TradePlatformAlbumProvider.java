/*
 * Plugs the album database into TradePlatformProvider by supplying three things: the URI matcher,
 * a table of routes keyed by match code, and a helper for the requested account. ROUTES sends each
 * of the nine codes for child audios, videos and other products and their authors and podcasters
 * to one table, and every route here has a null second argument. upgrade brings all nine tables to
 * their current columns. Version2, Version3 and Version4 each only call upgrade, so every version
 * step does the same column sync.
 */
package com.baidu.netdisk.tradeplatform.product.provider;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.tradeplatform.product.model.ChildAudioAuthorsContract;
import com.baidu.netdisk.tradeplatform.product.model.ChildAudioContract;
import com.baidu.netdisk.tradeplatform.product.model.ChildAudioPodcastersContract;
import com.baidu.netdisk.tradeplatform.product.model.ChildOtherProductAuthorsContract;
import com.baidu.netdisk.tradeplatform.product.model.ChildOtherProductContract;
import com.baidu.netdisk.tradeplatform.product.model.ChildOtherProductPodcastersContract;
import com.baidu.netdisk.tradeplatform.product.model.ChildVideoAuthorsContract;
import com.baidu.netdisk.tradeplatform.product.model.ChildVideoContract;
import com.baidu.netdisk.tradeplatform.product.model.ChildVideoPodcastersContract;
import com.baidu.netdisk.tradeplatform.library.persistence.TradePlatformProvider;
import com.baidu.netdisk.tradeplatform.library.persistence.TradePlatformProviderKt;

import java.util.HashMap;
import java.util.Map;

/**
 * 专辑的子商品（音频、视频、其他）与作者、主播的 provider（TradePlatformAlbumDatabase，每个账号一个文件），见 TradePlatformProvider。
 */
public final class TradePlatformAlbumProvider extends TradePlatformProvider {

    /**
     * Static and filled once when the class loads, so all provider instances share it. Its keys
     * must be the codes MATCHER returns, or a matched URI finds no route.
     */
    private static final Map<Integer, Route> ROUTES = new HashMap<Integer, Route>();

    static {
        // Each route takes the table name from its contract's TABLE.
        ROUTES.put(TradePlatformAlbumDatabase.CHILDAUDIOS, new Route(ChildAudioContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformAlbumDatabase.CHILDAUDIOS_AUTHORS, new Route(ChildAudioAuthorsContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformAlbumDatabase.CHILDAUDIOS_PODCASTERS, new Route(ChildAudioPodcastersContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformAlbumDatabase.CHILDVIDEOS, new Route(ChildVideoContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformAlbumDatabase.CHILDVIDEOS_AUTHORS, new Route(ChildVideoAuthorsContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformAlbumDatabase.CHILDVIDEOS_PODCASTERS, new Route(ChildVideoPodcastersContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformAlbumDatabase.CHILDOTHERPRODUCTS, new Route(ChildOtherProductContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformAlbumDatabase.CHILDOTHERPRODUCTS_AUTHORS, new Route(ChildOtherProductAuthorsContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformAlbumDatabase.CHILDOTHERPRODUCTS_PODCASTERS, new Route(ChildOtherProductPodcastersContract.TABLE.getName(), null));
    }

    /**
     * Both the matcher and the ROUTES keys come from TradePlatformAlbumDatabase, which keeps match
     * codes and route keys on the same constants.
     */
    @Override
    protected UriMatcher getMatcher() {
        return TradePlatformAlbumDatabase.MATCHER;
    }

    @Override
    protected Map<Integer, Route> getRoutes() {
        return ROUTES;
    }

    @Override
    protected SQLiteOpenHelper openHelper(Context context, String uid) {
        // A null uid selects the database constructor without an account id; any other uid opens
        // that account's database.
        return uid == null ? new TradePlatformAlbumDatabase(context) : new TradePlatformAlbumDatabase(context, uid);
    }

    /**
     * 升级一步：各表补齐到当前的列（见 upgradeTables）
     */
    static void upgrade(SQLiteDatabase db) {
        // Only the tables listed here are synced by this call; a new table also needs an entry
        // here, not just in ROUTES.
        TradePlatformProviderKt.upgradeTables(db, ChildAudioContract.TABLE, ChildAudioAuthorsContract.TABLE, ChildAudioPodcastersContract.TABLE, ChildVideoContract.TABLE, ChildVideoAuthorsContract.TABLE, ChildVideoPodcastersContract.TABLE, ChildOtherProductContract.TABLE, ChildOtherProductAuthorsContract.TABLE, ChildOtherProductPodcastersContract.TABLE);
    }

    /**
     * Constructing this class runs the column sync on db.
     */
    static final class Version2 {

        Version2(SQLiteDatabase db) {
            upgrade(db);
        }
    }

    /**
     * Identical to Version2: construction runs the same upgrade.
     */
    static final class Version3 {

        Version3(SQLiteDatabase db) {
            upgrade(db);
        }
    }

    /**
     * Identical to the earlier steps: construction runs upgrade again.
     */
    static final class Version4 {

        Version4(SQLiteDatabase db) {
            upgrade(db);
        }
    }
}
