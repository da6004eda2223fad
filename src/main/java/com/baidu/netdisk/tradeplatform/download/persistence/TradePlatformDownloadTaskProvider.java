/*
 * Connects the download task database to the shared provider base. It supplies a matcher, routes
 * from match codes to task tables, a set of shutdown codes, and a database helper per account.
 * Normal tasks and media tasks live in separate tables. The media album code reads the same media
 * table as plain media tasks. The static upgrade is the step that both Version2 and Version3 run.
 */
package com.baidu.netdisk.tradeplatform.download.persistence;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.tradeplatform.download.persistence.task.MediaTaskInfoContract;
import com.baidu.netdisk.tradeplatform.download.persistence.task.NormalTaskInfoContract;
import com.baidu.netdisk.tradeplatform.library.persistence.TradePlatformProvider;
import com.baidu.netdisk.tradeplatform.library.persistence.TradePlatformProviderKt;

import java.util.HashMap;
import java.util.Map;
import java.util.Collections;
import java.util.Set;

/**
 * 下载任务的 provider（TradePlatformDownloadTaskDatabase，每个账号一个文件），见 TradePlatformProvider。
 * shutdown uri 关闭打开的数据库。
 */
public final class TradePlatformDownloadTaskProvider extends TradePlatformProvider {

    /**
     * Filled once in the static block with three codes that point to two tables.
     */
    private static final Map<Integer, Route> ROUTES = new HashMap<Integer, Route>();

    static {
        ROUTES.put(TradePlatformDownloadTaskDatabase.TASKS_NORMAL, new Route(NormalTaskInfoContract.TABLE.getName(), null));
        ROUTES.put(TradePlatformDownloadTaskDatabase.TASKS_MEDIA, new Route(MediaTaskInfoContract.TABLE.getName(), null));
        // Album URIs have no table of their own; they go to the media task table, just like
        // TASKS_MEDIA.
        ROUTES.put(TradePlatformDownloadTaskDatabase.TASKS_MEDIA_ALBUM, new Route(MediaTaskInfoContract.TABLE.getName(), null));
    }

    @Override
    protected UriMatcher getMatcher() {
        return TradePlatformDownloadTaskDatabase.MATCHER;
    }

    @Override
    protected Map<Integer, Route> getRoutes() {
        return ROUTES;
    }

    /**
     * Only the SHUTDOWN code is reported as a shutdown code; Collections.singleton gives an
     * immutable one-element set.
     */
    @Override
    protected Set<Integer> getShutdownCodes() {
        return Collections.singleton(TradePlatformDownloadTaskDatabase.SHUTDOWN);
    }

    @Override
    protected SQLiteOpenHelper openHelper(Context context, String uid) {
        // A null uid uses the constructor that takes no account argument; any other uid goes to
        // the per-account constructor.
        return uid == null ? new TradePlatformDownloadTaskDatabase(context) : new TradePlatformDownloadTaskDatabase(context, uid);
    }

    /**
     * 升级一步：各表补齐到当前的列（见 upgradeTables）
     */
    static void upgrade(SQLiteDatabase db) {
        // Both task tables are upgraded in one call, normal tasks then media tasks; Version2 and
        // Version3 both run this same step.
        TradePlatformProviderKt.upgradeTables(db, NormalTaskInfoContract.TABLE, MediaTaskInfoContract.TABLE);
    }
}
