/*
 * Manages the SQLite file behind the ".trade.album" authority. MATCHER turns nine childaudios,
 * childvideos and childotherproducts paths into codes 0 to 8, and onCreate builds the nine
 * matching tables. onUpgrade moves the schema forward one version at a time, and onOpen tries to
 * turn on write-ahead logging.
 */
package com.baidu.netdisk.tradeplatform.product.provider;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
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

import org.jetbrains.annotations.NotNull;

final class TradePlatformAlbumDatabase extends SQLiteOpenHelper {

    /**
     * The anonymous subclass lets the addURI calls run inside this static initializer, and init
     * returns the same instance. The codes are compile-time constants, so they are inlined here
     * even though their fields are declared further down.
     */
    static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH) {

        private UriMatcher init() {
            // Paths must match exactly, so "childaudios/authors" gives CHILDAUDIOS_AUTHORS and not
            // CHILDAUDIOS; an unlisted path gives NO_MATCH.
            this.addURI(".trade.album", "childaudios", CHILDAUDIOS);
            this.addURI(".trade.album", "childaudios/authors", CHILDAUDIOS_AUTHORS);
            this.addURI(".trade.album", "childaudios/podcasters", CHILDAUDIOS_PODCASTERS);
            this.addURI(".trade.album", "childvideos", CHILDVIDEOS);
            this.addURI(".trade.album", "childvideos/authors", CHILDVIDEOS_AUTHORS);
            this.addURI(".trade.album", "childvideos/podcasters", CHILDVIDEOS_PODCASTERS);
            this.addURI(".trade.album", "childotherproducts", CHILDOTHERPRODUCTS);
            this.addURI(".trade.album", "childotherproducts/authors", CHILDOTHERPRODUCTS_AUTHORS);
            this.addURI(".trade.album", "childotherproducts/podcasters", CHILDOTHERPRODUCTS_PODCASTERS);
            return this;
        }
    }.init();

    static final int CHILDAUDIOS = 0;

    static final int CHILDAUDIOS_AUTHORS = 1;

    static final int CHILDAUDIOS_PODCASTERS = 2;

    static final int CHILDVIDEOS = 3;

    static final int CHILDVIDEOS_AUTHORS = 4;

    static final int CHILDVIDEOS_PODCASTERS = 5;

    static final int CHILDOTHERPRODUCTS = 6;

    static final int CHILDOTHERPRODUCTS_AUTHORS = 7;

    static final int CHILDOTHERPRODUCTS_PODCASTERS = 8;

    /**
     * With a uid the file name gets a prefix, for example uid "42" opens
     * "42_trade_platform_album.db", so each user has a separate file; both constructors use schema
     * version 5.
     */
    TradePlatformAlbumDatabase(Context context, @NotNull String uid) {
        super(context, uid + "_trade_platform_album.db", null, 5);
    }

    TradePlatformAlbumDatabase(Context context) {
        super(context, "trade_platform_album.db", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a newly created file and builds the current schema directly, so no upgrade
        // step is applied on first creation.
        ChildAudioContract.TABLE.create(db);
        ChildAudioAuthorsContract.TABLE.create(db);
        ChildAudioPodcastersContract.TABLE.create(db);
        ChildVideoContract.TABLE.create(db);
        ChildVideoAuthorsContract.TABLE.create(db);
        ChildVideoPodcastersContract.TABLE.create(db);
        ChildOtherProductContract.TABLE.create(db);
        ChildOtherProductAuthorsContract.TABLE.create(db);
        ChildOtherProductPodcastersContract.TABLE.create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The pre-increment skips oldVersion itself: from 2 to 5 the loop visits 3, 4 and 5,
        // constructing Version3 and then Version4; case 4 runs on into case 5, which holds no
        // step.
        int i = oldVersion;
        while (++i <= newVersion) {
            switch (i) {
                case 2:
                    new TradePlatformAlbumProvider.Version2(db);
                    break;
                case 3:
                    new TradePlatformAlbumProvider.Version3(db);
                    break;
                case 4:
                    new TradePlatformAlbumProvider.Version4(db);
                case 5:
            }
        }
    }

    /**
     * The empty override replaces the base class behaviour of throwing on a downgrade, so a stored
     * version above 5 opens with its schema left as it is.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // A SQLiteException here is dropped and the database keeps its default journal mode.
        try {
            db.enableWriteAheadLogging();
        } catch (SQLiteException ignore) {
        }
    }
}
