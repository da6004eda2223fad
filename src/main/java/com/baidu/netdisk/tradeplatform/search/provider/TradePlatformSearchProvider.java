/*
 * Supplies the hooks of TradePlatformProvider for the search database. It maps seven match codes
 * to seven tables: hot queries, image, audio and document results, and one cursor table for each
 * of those three result kinds. openHelper chooses between the default database and the one for a
 * given uid. Each schema step class from Version2 to Version8 runs the same upgrade over all seven
 * tables. Adding a table therefore means adding it both to ROUTES and to the upgradeTables call.
 */
package com.baidu.netdisk.tradeplatform.search.provider;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.tradeplatform.search.HotQueryContract;
import com.baidu.netdisk.tradeplatform.search.SearchAudioContract;
import com.baidu.netdisk.tradeplatform.search.SearchAudioCursorContract;
import com.baidu.netdisk.tradeplatform.search.SearchDocumentContract;
import com.baidu.netdisk.tradeplatform.search.SearchDocumentCursorContract;
import com.baidu.netdisk.tradeplatform.search.SearchImageContract;
import com.baidu.netdisk.tradeplatform.search.SearchImageCursorContract;
import com.baidu.netdisk.tradeplatform.library.persistence.TradePlatformProvider;
import com.baidu.netdisk.tradeplatform.library.persistence.TradePlatformProviderKt;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索结果与热门搜索的 provider（TradePlatformSearchDatabase，每个账号一个文件），见 TradePlatformProvider。
 */
public final class TradePlatformSearchProvider extends TradePlatformProvider {

    /**
     * Filled once in the static block. getRoutes returns this same map to every provider instance.
     */
    private static final Map<Integer, Route> ROUTES = new HashMap<Integer, Route>();

    static {
        // Each match code gets its own table name, so two codes never share a table.
        ROUTES.put(TradePlatformSearchDatabase.HOT, new Route(HotQueryContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformSearchDatabase.IMAGES, new Route(SearchImageContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformSearchDatabase.AUDIOS, new Route(SearchAudioContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformSearchDatabase.CURSORS_AUDIO, new Route(SearchAudioCursorContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformSearchDatabase.CURSORS_IMAGE, new Route(SearchImageCursorContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformSearchDatabase.DOCUMENTS, new Route(SearchDocumentContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformSearchDatabase.CURSORS_DOCUMENT, new Route(SearchDocumentCursorContract.TABLE.getName(), null));
    }

    @Override
    protected UriMatcher getMatcher() {
        return TradePlatformSearchDatabase.MATCHER;
    }

    @Override
    protected Map<Integer, Route> getRoutes() {
        return ROUTES;
    }

    @Override
    protected SQLiteOpenHelper openHelper(Context context, String uid) {
        // A null uid uses the one-argument constructor. Any other uid is passed on to the
        // two-argument one.
        return uid == null ? new TradePlatformSearchDatabase(context) : new TradePlatformSearchDatabase(context, uid);
    }

    /**
     * 升级一步：各表补齐到当前的列（见 upgradeTables）
     */
    static void upgrade(SQLiteDatabase db) {
        // Lists the same seven tables as ROUTES. A table missing here would still be routed but
        // would not get new columns on upgrade.
        TradePlatformProviderKt.upgradeTables(db, HotQueryContract.TABLE, SearchImageContract.TABLE, SearchAudioContract.TABLE, SearchAudioCursorContract.TABLE, SearchImageCursorContract.TABLE, SearchDocumentContract.TABLE, SearchDocumentCursorContract.TABLE);
    }

    /**
     * Each VersionN constructor only calls upgrade. Whichever of them runs applies the whole
     * column catch-up for all seven tables.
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

    static final class Version6 {

        Version6(SQLiteDatabase db) {
            upgrade(db);
        }
    }

    static final class Version7 {

        Version7(SQLiteDatabase db) {
            upgrade(db);
        }
    }

    static final class Version8 {

        Version8(SQLiteDatabase db) {
            upgrade(db);
        }
    }
}
