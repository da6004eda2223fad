/*
 * Serves the player's playlist and play-record tables through the TradePlatformProvider base
 * class. This subclass supplies the URI matcher, a map from match code to table, the shutdown code
 * and the database helper, and the base class uses them. Each code in ROUTES leads to one of four
 * tables, and the SHUTDOWN code is reported on its own. The schema steps Version2 to Version5 all
 * run the same upgrade, which brings the four tables up to their current columns.
 */
package com.baidu.netdisk.tradeplatform.player.provider;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.tradeplatform.player.record.AudioPlayRecordContract;
import com.baidu.netdisk.tradeplatform.player.media.ProductAudioContract;
import com.baidu.netdisk.tradeplatform.player.media.ProductVideoContract;
import com.baidu.netdisk.tradeplatform.player.record.VideoPlayRecordContract;
import com.baidu.netdisk.tradeplatform.library.persistence.TradePlatformProvider;
import com.baidu.netdisk.tradeplatform.library.persistence.TradePlatformProviderKt;

import java.util.HashMap;
import java.util.Map;
import java.util.Collections;
import java.util.Set;

/**
 * 播放列表与播放记录的 provider（TradePlatformPlayerDatabase，每个账号一个文件），见 TradePlatformProvider。
 * shutdown uri 关闭打开的数据库。
 */
public final class TradePlatformPlayerProvider extends TradePlatformProvider {

    /**
     * Filled once in the static block and only read after that. A code that is not in this map has
     * no table here.
     */
    private static final Map<Integer, Route> ROUTES = new HashMap<Integer, Route>();

    static {
        ROUTES.put(TradePlatformPlayerDatabase.PRODUCT_AUDIO_ITEMS, new Route(ProductAudioContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformPlayerDatabase.PRODUCT_VIDEO_ITEMS, new Route(ProductVideoContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformPlayerDatabase.AUDIO_RECORD, new Route(AudioPlayRecordContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformPlayerDatabase.VIDEO_RECORD, new Route(VideoPlayRecordContract.TABLE.getName(), null));
    }

    @Override
    protected UriMatcher getMatcher() {
        return TradePlatformPlayerDatabase.MATCHER;
    }

    @Override
    protected Map<Integer, Route> getRoutes() {
        return ROUTES;
    }

    @Override
    protected Set<Integer> getShutdownCodes() {
        return Collections.singleton(TradePlatformPlayerDatabase.SHUTDOWN);
    }

    @Override
    protected SQLiteOpenHelper openHelper(Context context, String uid) {
        // A null uid picks the helper's constructor that takes no uid; otherwise the database file
        // belongs to that account.
        return uid == null ? new TradePlatformPlayerDatabase(context) : new TradePlatformPlayerDatabase(context, uid);
    }

    /**
     * 升级一步：各表补齐到当前的列（见 upgradeTables）
     */
    static void upgrade(SQLiteDatabase db) {
        // Each step passes all four tables, so a new table must also be added here.
        TradePlatformProviderKt.upgradeTables(db, ProductAudioContract.TABLE, ProductVideoContract.TABLE, AudioPlayRecordContract.TABLE, VideoPlayRecordContract.TABLE);
    }

    static final class Version5 {

        Version5(SQLiteDatabase db) {
            upgrade(db);
        }
    }
}
