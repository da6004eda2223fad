/*
 * Plugs the order database into the shared TradePlatformProvider through three pieces: its URI
 * matcher, a map from each match code to a table, and a helper that opens the right database for a
 * user. The matcher and the map together decide which table a URI reaches. The VersionN classes
 * are upgrade steps, and each one passes the full table list to upgradeTables.
 */
package com.baidu.netdisk.tradeplatform.order.persistence;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.tradeplatform.library.persistence.TradePlatformProvider;
import com.baidu.netdisk.tradeplatform.library.persistence.TradePlatformProviderKt;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单（已购、待支付、已关闭）与分页游标的 provider（TradePlatformOrderDatabase，每个账号一个文件），见 TradePlatformProvider。
 */
public final class TradePlatformOrderProvider extends TradePlatformProvider {

    /**
     * Filled once in the static block and never changed afterwards; every entry gives null as the
     * second Route argument.
     */
    private static final Map<Integer, Route> ROUTES = new HashMap<Integer, Route>();

    static {
        // There are twelve codes, each mapped to one table: six order tables (bought images,
        // audios and documents, to-pay, closed, and all orders) and one cursor table for each of
        // them.
        ROUTES.put(TradePlatformOrderDatabase.BOUGHT_IMAGES, new Route(BoughtImageOrderContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformOrderDatabase.BOUGHT_AUDIOS, new Route(BoughtAudioOrderContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformOrderDatabase.TOPAY, new Route(ToPayOrderContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformOrderDatabase.CLOSE, new Route(CloseOrderContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformOrderDatabase.ORDERS, new Route(ProductOrderContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformOrderDatabase.CURSORS_BOUGHT_IMAGE, new Route(BoughtImageOrderCursorContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformOrderDatabase.CURSORS_BOUGHT_AUDIO, new Route(BoughtAudioOrderCursorContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformOrderDatabase.CURSORS_TOPLAY, new Route(ToPayOrderCursorContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformOrderDatabase.CURSORS_CLOSE, new Route(CloseOrderCursorContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformOrderDatabase.CURSORS, new Route(ProductOrderCursorContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformOrderDatabase.BOUGHT_DOCUMENTS, new Route(BoughtDocumentOrderContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformOrderDatabase.CURSORS_BOUGHT_DOCUMENT, new Route(BoughtDocumentOrderCursorContract.TABLE.getName(), null));
    }

    @Override
    protected UriMatcher getMatcher() {
        // ROUTES is keyed by the codes this matcher returns, so a code added here needs a matching
        // entry in ROUTES.
        return TradePlatformOrderDatabase.MATCHER;
    }

    @Override
    protected Map<Integer, Route> getRoutes() {
        return ROUTES;
    }

    @Override
    protected SQLiteOpenHelper openHelper(Context context, String uid) {
        // A null uid opens the database through the constructor that takes no uid; any other uid
        // opens that user's own database.
        return uid == null ? new TradePlatformOrderDatabase(context) : new TradePlatformOrderDatabase(context, uid);
    }

    /**
     * 升级一步：各表补齐到当前的列（见 upgradeTables）
     */
    static void upgrade(SQLiteDatabase db) {
        // The same twelve tables appear in ROUTES, so a new table must be added to both lists.
        TradePlatformProviderKt.upgradeTables(db, BoughtImageOrderContract.TABLE, BoughtAudioOrderContract.TABLE, ToPayOrderContract.TABLE, CloseOrderContract.TABLE, ProductOrderContract.TABLE, BoughtImageOrderCursorContract.TABLE, BoughtAudioOrderCursorContract.TABLE, ToPayOrderCursorContract.TABLE, CloseOrderCursorContract.TABLE, ProductOrderCursorContract.TABLE, BoughtDocumentOrderContract.TABLE, BoughtDocumentOrderCursorContract.TABLE);
    }

    /**
     * Each step does all its work in its constructor, so constructing it runs the upgrade; all
     * five steps run the same upgrade.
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
}
