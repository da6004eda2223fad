/*
 * Manages the SQLite file behind the ".trade.recommend" authority, which holds the single
 * recommend_product table. Its one matcher path, "recommend", gives code 0. The schema is at
 * version 5, and each open tries to enable write-ahead logging.
 */
package com.baidu.netdisk.tradeplatform.recommend;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.tradeplatform.recommend.model.RecommendProductContract;

import org.jetbrains.annotations.NotNull;

final class TradePlatformRecommendDatabase extends SQLiteOpenHelper {

    static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH) {

        private UriMatcher init() {
            this.addURI(".trade.recommend", "recommend", RECOMMEND);
            return this;
        }
    }.init();

    static final int RECOMMEND = 0;

    /**
     * Per-user file "<uid>_trade_platform_recommend.db", or the unprefixed name when no uid is
     * given.
     */
    TradePlatformRecommendDatabase(Context context, @NotNull String uid) {
        super(context, uid + "_trade_platform_recommend.db", null, 5);
    }

    TradePlatformRecommendDatabase(Context context) {
        super(context, "trade_platform_recommend.db", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        RecommendProductContract.TABLE.create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps 2, 3 and 4 each construct Version2, and step 5 constructs Version5. Going from 1
        // to 5 therefore constructs Version2 three times and then Version5 once.
        int i = oldVersion;
        while (++i <= newVersion) {
            switch (i) {
                case 2:
                    new TradePlatformRecommendProvider.Version2(db);
                    break;
                case 3:
                    new TradePlatformRecommendProvider.Version2(db);
                    break;
                case 4:
                    new TradePlatformRecommendProvider.Version2(db);
                    break;
                case 5:
                    new TradePlatformRecommendProvider.Version5(db);
            }
        }
    }

    /**
     * Empty, so a stored version above 5 opens without the base class throwing.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        try {
            db.enableWriteAheadLogging();
        } catch (SQLiteException ignore) {
        }
    }
}
