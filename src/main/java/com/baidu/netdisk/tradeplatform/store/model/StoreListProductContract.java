/*
 * Declares the schema of the store_list_product table and its content Uri. Each row is one
 * product, unique by pid and linked to a store by sid. Alongside the basic product fields it holds
 * SPU, channel and program, album and SKU summary columns. The two List<String> fields are kept as
 * BLOBs.
 */
package com.baidu.netdisk.tradeplatform.store.model;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;
import com.baidu.netdisk.kotlin.database.Unique;

/**
 * 商城-列表-商品
 */
public interface StoreListProductContract {

    Column _ID = new Column("_id")
            .type(Type.INTEGER)
            .constraint(new PrimaryKey(true, null, null))
            .constraint(new NotNull());

    /**
     * 非常规字段
     */
    Column PID = new Column("pid")
            .type(Type.TEXT)
            .constraint(new Unique("REPLACE", null))
            .constraint(new NotNull());

    /**
     * Unlike in store_list, sid is not unique here, so many products can share one store.
     * Uniqueness, with REPLACE on conflict, sits on pid.
     */
    Column SID = new Column("sid")
            .type(Type.TEXT)
            .constraint(new NotNull());

    Column STYPE = new Column("stype")
            .type(Type.INTEGER);

    Column SNAME = new Column("sname")
            .type(Type.TEXT)
            .constraint(new NotNull());

    Column IS_FREE = new Column("is_free")
            .type(Type.INTEGER)
            .constraint(new NotNull());

    /**
     * PRICE, VIP_PRICE and OLD_PRICE are INTEGER columns, so prices are stored as whole numbers
     * rather than decimals.
     */
    Column PRICE = new Column("price")// sPrice
            .type(Type.INTEGER)
            .constraint(new NotNull());

    Column VIP_PRICE = new Column("vip_price")// 价格标签
            .type(Type.INTEGER);

    Column OLD_PRICE = new Column("old_price")//原价
                .type(Type.INTEGER);

    Column TITLE = new Column("title")
            .type(Type.TEXT);

    /**
     * "desc" is an SQL keyword, so raw SQL that names this column may need it quoted.
     */
    Column DESC = new Column("desc")
            .type(Type.TEXT);

    /**
     * TYPE and CID, like PID, SID, SNAME, IS_FREE and PRICE, are NOT NULL with no default, so any
     * insert lacking one of them fails.
     */
    Column TYPE = new Column("type")
            .type(Type.INTEGER)
            .constraint(new NotNull());

    Column CID = new Column("cid")
            .type(Type.INTEGER)
            .constraint(new NotNull());

    Column TID = new Column("tid")
            .type(Type.INTEGER);

    Column PREVIEW_TYPE = new Column("preview_type")
            .type(Type.INTEGER);

    Column STATUS = new Column("status")
            .type(Type.INTEGER);

    Column PTYPE = new Column("ptype")
            .type(Type.INTEGER);

    Column THUMBURL = new Column("thumburl")
            .type(Type.TEXT);

    Column WIDTH = new Column("width")
            .type(Type.INTEGER);

    Column HEIGHT = new Column("height")
            .type(Type.INTEGER);

    /**
     * BIGINT gets INTEGER affinity in SQLite, so these counts are stored as integers of up to 64
     * bits and fit a Java long.
     */
    Column PLAY_COUNT = new Column("play_count")
            .type(Type.BIGINT);

    Column SOLD_COUNT = new Column("sold_count")
            .type(Type.BIGINT);

    Column VIEW_COUNT = new Column("view_count")
            .type(Type.BIGINT);

    Column CTIME = new Column("ctime")
            .type(Type.BIGINT);

    Column MTIME = new Column("mtime")
            .type(Type.BIGINT);

    Column P_ORIGIN = new Column("p_origin")
            .type(Type.TEXT);

    /*-----------------------非字段级-------------------------*/
    Column SPU_AUTHOR = new Column("spu_author")
            .type(Type.TEXT);

    Column SPU_FORMAT = new Column("spu_format")
            .type(Type.TEXT);

    Column SPU_IMG_ID = new Column("spu_img_id")
            .type(Type.TEXT);

    Column SPU_DURATION = new Column("spu_duration")
            .type(Type.BIGINT);

    Column SPU_SOURCE = new Column("spu_source")
            .type(Type.TEXT);

    Column SPU_COPYRIGHT = new Column("spu_copyright")
            .type(Type.TEXT);

    /**
     * A BLOB holds raw bytes only, so whoever writes or reads the list must agree on how it is
     * encoded.
     */
    Column SPU_AUTHORS = new Column("spu_authors")
            .type(Type.BLOB);//List<String>

    Column SPU_PODCASTERS = new Column("spu_podcasters")
            .type(Type.BLOB);//List<String>

    Column CHANNEL_ID = new Column("channel_id")
            .type(Type.TEXT);

    Column PROGRAM_ID = new Column("program_id")
            .type(Type.TEXT);

    Column ALBUM_IS_FINISHED = new Column("album_is_finished")
            .type(Type.INTEGER);

    Column ALBUM_FREE_TYPE = new Column("album_free_type")
            .type(Type.INTEGER);

    /**
     * The album counts, like the other BIGINT columns, are nullable, so a reader must handle a
     * missing value separately from zero.
     */
    Column ALBUM_TOTAL_SKU_CNT = new Column("album_total_sku_cnt")
            .type(Type.BIGINT);

    Column ALBUM_FREE_SKU_CNT = new Column("album_free_sku_cnt")
            .type(Type.BIGINT);

    Column LAST_SKU_SKUID = new Column("last_sku_skuid")
            .type(Type.TEXT);

    Column LAST_SKU_SEQNUM = new Column("last_sku_seqnum")
            .type(Type.BIGINT);

    Column LAST_SKU_TITLE = new Column("last_sku_title")
            .type(Type.TEXT);

    Column FIRST_SKU_DURATION = new Column("first_sku_duration")
            .type(Type.BIGINT);

    /**
     * The chain lists all 44 declared columns once each, in an order unrelated to the
     * declarations. A new Column must also be added here for the table definition to include it.
     */
    Table TABLE = new Table("store_list_product")
            .column(P_ORIGIN)
            .column(ALBUM_FREE_TYPE)
            .column(PROGRAM_ID)
            .column(SPU_AUTHOR)
            .column(PID)
            .column(PTYPE)
            .column(TITLE)
            .column(TYPE)
            .column(MTIME)
            .column(TID)
            .column(SID)
            .column(ALBUM_TOTAL_SKU_CNT)
            .column(ALBUM_IS_FINISHED)
            .column(PRICE)
            .column(PREVIEW_TYPE)
            .column(CTIME)
            .column(SPU_SOURCE)
            .column(SPU_IMG_ID)
            .column(HEIGHT)
            .column(SPU_COPYRIGHT)
            .column(ALBUM_FREE_SKU_CNT)
            .column(LAST_SKU_TITLE)
            .column(STYPE)
            .column(OLD_PRICE)
            .column(SPU_PODCASTERS)
            .column(SPU_AUTHORS)
            .column(FIRST_SKU_DURATION)
            .column(PLAY_COUNT)
            .column(SPU_DURATION)
            .column(LAST_SKU_SKUID)
            .column(LAST_SKU_SEQNUM)
            .column(SNAME)
            .column(IS_FREE)
            .column(WIDTH)
            .column(SPU_FORMAT)
            .column(_ID)
            .column(VIP_PRICE)
            .column(THUMBURL)
            .column(CHANNEL_ID)
            .column(VIEW_COUNT)
            .column(DESC)
            .column(CID)
            .column(STATUS)
            .column(SOLD_COUNT);

    /**
     * Uses the same authority as StoreListContract.STORE with one more path segment, product.
     */
    Uri STORE_PRODUCT = Uri.parse("content://.trade.store/store/product");
}
