/*
 * Declares the 44 columns of the search_shop_product table and the content URI for its rows under
 * the .trade.store authority. Most product fields are nullable. Only _id, pid, sname, sid, price,
 * is_free, type and cid are declared NOT NULL, so an insert missing any of the last seven is
 * rejected.
 */
package com.baidu.netdisk.tradeplatform.shop.model;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;
import com.baidu.netdisk.kotlin.database.Unique;

public interface SearchShopProductContract {

    Column _ID = new Column("_id")
            .type(Type.INTEGER).constraint(new PrimaryKey(true, null, null)).constraint(new NotNull());

    /**
     * Passing REPLACE as the unique conflict mode makes a repeated pid overwrite the stored row
     * rather than fail the insert, so writing the same product again refreshes it.
     */
    Column PID = new Column("pid")
            .type(Type.TEXT).constraint(new Unique("REPLACE", null)).constraint(new NotNull());

    Column SPU_COPYRIGHT = new Column("spu_copyright")
            .type(Type.TEXT);

    /**
     * spu_authors and spu_podcasters are BLOB columns, so they hold raw bytes whose encoding is
     * set by whoever writes them; spu_author below is a separate single TEXT value.
     */
    Column SPU_AUTHORS = new Column("spu_authors")
            .type(Type.BLOB);

    Column SPU_PODCASTERS = new Column("spu_podcasters")
            .type(Type.BLOB);

    /**
     * Durations, counts, sequence numbers and ctime and mtime use BIGINT, which SQLite stores as a
     * 64-bit INTEGER, so Java long values fit without loss.
     */
    Column SPU_DURATION = new Column("spu_duration")
            .type(Type.BIGINT);

    Column SPU_SOURCE = new Column("spu_source")
            .type(Type.TEXT);

    Column CHANNEL_ID = new Column("channel_id")
            .type(Type.TEXT);

    Column PROGRAM_ID = new Column("program_id")
            .type(Type.TEXT);

    Column ALBUM_IS_FINISHED = new Column("album_is_finished")
            .type(Type.INTEGER);

    Column ALBUM_FREE_TYPE = new Column("album_free_type")
            .type(Type.INTEGER);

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

    Column SPU_AUTHOR = new Column("spu_author")
            .type(Type.TEXT);

    Column SPU_FORMAT = new Column("spu_format")
            .type(Type.TEXT);

    Column SPU_IMG_ID = new Column("spu_img_id")
            .type(Type.TEXT);

    Column FIRST_SKU_DURATION = new Column("first_sku_duration")
            .type(Type.BIGINT);

    Column SNAME = new Column("sname")
            .type(Type.TEXT).constraint(new NotNull());

    Column STYPE = new Column("stype")
            .type(Type.INTEGER);

    Column SID = new Column("sid")
            .type(Type.TEXT).constraint(new NotNull());

    /**
     * old_price and vip_price may be null while price is required, so readers must handle a row
     * with no old or VIP price.
     */
    Column OLD_PRICE = new Column("old_price")
            .type(Type.INTEGER);

    Column VIP_PRICE = new Column("vip_price")
            .type(Type.INTEGER);

    Column PRICE = new Column("price")
            .type(Type.INTEGER).constraint(new NotNull());

    /**
     * is_free is a required INTEGER, so every insert must write a number for it; SQLite has no
     * separate boolean storage class.
     */
    Column IS_FREE = new Column("is_free")
            .type(Type.INTEGER).constraint(new NotNull());

    Column TITLE = new Column("title")
            .type(Type.TEXT);

    /**
     * desc is also an SQL keyword, so hand-written SQL that names this column needs it quoted, for
     * example "desc".
     */
    Column DESC = new Column("desc")
            .type(Type.TEXT);

    Column TYPE = new Column("type")
            .type(Type.INTEGER).constraint(new NotNull());

    /**
     * cid is a required INTEGER, the same type and constraint as the cid column of
     * search_image_cursor.
     */
    Column CID = new Column("cid")
            .type(Type.INTEGER).constraint(new NotNull());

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

    /**
     * Each of the 44 Column fields above appears exactly once in this chain, in an order unrelated
     * to their declarations. A new Column field is not part of the table until it is added here.
     */
    Table TABLE = new Table("search_shop_product")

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
     * Shares the .trade.store authority with SearchShopContract.SHOP and extends its shop path by
     * one product segment.
     */
    Uri SHOP_PRODUCT = Uri.parse("content://.trade.store/shop/product");

}
