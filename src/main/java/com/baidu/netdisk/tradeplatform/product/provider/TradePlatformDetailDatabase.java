/*
 * Manages the SQLite file behind the ".trade.detail" authority. MATCHER maps five image, SKU and
 * spec paths to codes 0 to 4, onCreate builds the five contract tables, and onUpgrade moves the
 * schema up to version 3 one step at a time. Each open also tries to enable write-ahead logging.
 */
package com.baidu.netdisk.tradeplatform.product.provider;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.tradeplatform.product.model.BoughtImagesSkusContract;
import com.baidu.netdisk.tradeplatform.product.model.ImageContract;
import com.baidu.netdisk.tradeplatform.product.model.ImageSpecContract;
import com.baidu.netdisk.tradeplatform.product.model.ImagesSkusContract;
import com.baidu.netdisk.tradeplatform.product.model.SkusSpecsContract;

import org.jetbrains.annotations.NotNull;

final class TradePlatformDetailDatabase extends SQLiteOpenHelper {

    /**
     * "*" matches any single path segment. So "images/abc/skus" gives IMAGES_SKUS and
     * "images/abc/skus/bought" gives IMAGES_SKUS_BOUGHT, while "images/abc" matches nothing.
     */
    static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH) {

        private UriMatcher init() {
            this.addURI(".trade.detail", "images", IMAGES);
            this.addURI(".trade.detail", "images/*/skus", IMAGES_SKUS);
            this.addURI(".trade.detail", "images/*/skus/bought", IMAGES_SKUS_BOUGHT);
            this.addURI(".trade.detail", "specs/image", SPECS_IMAGE);
            this.addURI(".trade.detail", "skus/*/specs", SKUS_SPECS);
            return this;
        }
    }.init();

    static final int IMAGES = 0;

    static final int IMAGES_SKUS = 1;

    static final int IMAGES_SKUS_BOUGHT = 2;

    static final int SPECS_IMAGE = 3;

    static final int SKUS_SPECS = 4;

    /**
     * The uid prefix keeps one file per user, and the other constructor uses an unprefixed shared
     * name; both use version 3.
     */
    TradePlatformDetailDatabase(Context context, @NotNull String uid) {
        super(context, uid + "_trade_platform_detail.db", null, 3);
    }

    TradePlatformDetailDatabase(Context context) {
        super(context, "trade_platform_detail.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ImageContract.TABLE.create(db);
        ImagesSkusContract.TABLE.create(db);
        BoughtImagesSkusContract.TABLE.create(db);
        ImageSpecContract.TABLE.create(db);
        SkusSpecsContract.TABLE.create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // From 1 to 3 the loop visits 2 and then 3, constructing Version2 and then Version3;
        // starting from 2, only Version3 runs.
        int i = oldVersion;
        while (++i <= newVersion) {
            switch (i) {
                case 2:
                    new TradePlatformDetailProvider.Version2(db);
                    break;
                case 3:
                    new TradePlatformDetailProvider.Version3(db);
            }
        }
    }

    /**
     * Empty, so a stored version above 3 opens without the base class throwing.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // A SQLiteException is swallowed and the file keeps its default journal mode.
        try {
            db.enableWriteAheadLogging();
        } catch (SQLiteException ignore) {
        }
    }
}
