/*
 * Content provider for the sub-hall image and audio lists and their two list-cursor tables, built
 * on TradePlatformProvider. The base class matches a uri with getMatcher, finds its table through
 * getRoutes, and opens the database with openHelper. Version2 to Version7 each run the same
 * upgrade step, and that step brings all four tables up to their current columns.
 */
package com.baidu.netdisk.tradeplatform.subhall.provider;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.tradeplatform.subhall.SubHallAudioContract;
import com.baidu.netdisk.tradeplatform.subhall.SubHallAudioListCursorContract;
import com.baidu.netdisk.tradeplatform.subhall.SubHallImageContract;
import com.baidu.netdisk.tradeplatform.subhall.SubHallImageListCursorContract;
import com.baidu.netdisk.tradeplatform.library.persistence.TradePlatformProvider;
import com.baidu.netdisk.tradeplatform.library.persistence.TradePlatformProviderKt;

import java.util.HashMap;
import java.util.Map;

/**
 * 分会场的图集与音频列表的 provider（TradePlatformSubHallDatabase，每个账号一个文件），见 TradePlatformProvider。
 */
public final class TradePlatformSubHallProvider extends TradePlatformProvider {

    /**
     * Maps each match code of TradePlatformSubHallDatabase.MATCHER to its table. It is filled once
     * in the static block below, and every Route here has a null second argument.
     */
    private static final Map<Integer, Route> ROUTES = new HashMap<Integer, Route>();

    static {
        ROUTES.put(TradePlatformSubHallDatabase.IMAGES, new Route(SubHallImageContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformSubHallDatabase.AUDIOS, new Route(SubHallAudioContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformSubHallDatabase.CURSORS_AUDIO, new Route(SubHallAudioListCursorContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformSubHallDatabase.CURSORS_IMAGE, new Route(SubHallImageListCursorContract.TABLE.getName(), null));
    }

    @Override
    protected UriMatcher getMatcher() {
        return TradePlatformSubHallDatabase.MATCHER;
    }

    @Override
    protected Map<Integer, Route> getRoutes() {
        return ROUTES;
    }

    @Override
    protected SQLiteOpenHelper openHelper(Context context, String uid) {
        // A null uid takes the one-argument database constructor; any other uid takes the
        // per-account one.
        return uid == null ? new TradePlatformSubHallDatabase(context) : new TradePlatformSubHallDatabase(context, uid);
    }

    /**
     * 升级一步：各表补齐到当前的列（见 upgradeTables）
     */
    static void upgrade(SQLiteDatabase db) {
        // All four tables are passed here, so a new table has to be added both here and in ROUTES
        // to get upgraded.
        TradePlatformProviderKt.upgradeTables(db, SubHallImageContract.TABLE, SubHallAudioContract.TABLE, SubHallAudioListCursorContract.TABLE, SubHallImageListCursorContract.TABLE);
    }

    /**
     * The step for reaching version 2. Like Version3 to Version7, it only calls upgrade, so the
     * tables' current columns decide what changes, not the version number.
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
}
