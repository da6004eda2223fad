/*
 * Declares the image table for image-and-text products, plus its content Uri. Each row is one
 * product keyed by pid, carrying price, status, display sizes, counters and album summary fields.
 * Columns are built as typed Column objects with optional constraints and registered on one Table.
 * Unlike child_video and images_skus, uniqueness is set on the pid column itself rather than as a
 * table constraint over several columns.
 */
package com.baidu.netdisk.tradeplatform.product.model;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;
import com.baidu.netdisk.kotlin.database.Unique;

/**
 * 图文类商品信息
 *
 */
public interface ImageContract {

    Column _ID = new Column("_id").type(Type.INTEGER).constraint(
            new PrimaryKey(true, null, null)).constraint(new NotNull());
    /**
     * pid has a column-level UNIQUE with REPLACE and no column list. Storing a product whose pid
     * already exists deletes the older row and inserts the new one, so the table holds at most one
     * row per pid.
     */
    Column PID = new Column("pid").type(Type.TEXT).constraint(new Unique("REPLACE", null)).constraint(
            new NotNull());
    Column SNAME = new Column("sname").type(Type.TEXT).constraint(new NotNull());
    Column STYPE = new Column("stype").type(Type.INTEGER).constraint(new NotNull());
    Column SID = new Column("sid").type(Type.TEXT).constraint(new NotNull());
    Column OID = new Column("oid").type(Type.TEXT).constraint(new NotNull());
    Column EXPIRE = new Column("expire").type(Type.BIGINT).constraint(new NotNull());
    /**
     * Prices here are INTEGER, whereas child_video stores old_price and price as BIGINT. old_price
     * may be null, but price may not.
     */
    Column OLD_PRICE = new Column("old_price").type(Type.INTEGER);
    Column PRICE = new Column("price").type(Type.INTEGER).constraint(new NotNull());
    Column IS_FREE = new Column("is_free").type(Type.INTEGER).constraint(new NotNull());
    Column TITLE = new Column("title").type(Type.TEXT);
    Column DESC = new Column("desc").type(Type.TEXT);
    Column DESC_URL = new Column("desc_url").type(Type.TEXT);
    Column TYPE = new Column("type").type(Type.INTEGER).constraint(new NotNull());
    Column CID = new Column("cid").type(Type.INTEGER).constraint(new NotNull());
    Column TID = new Column("tid").type(Type.INTEGER).constraint(new NotNull());
    Column PREVIEW_TYPE = new Column("preview_type").type(Type.INTEGER).constraint(new NotNull());
    Column SPU_COPYRIGHT = new Column("spu_copyright").type(Type.TEXT);
    /**
     * spu_authors and spu_podcasters are BLOBs whose layout this schema does not define. They sit
     * alongside spu_author, a plain TEXT column.
     */
    Column SPU_AUTHORS = new Column("spu_authors").type(Type.BLOB);
    Column SPU_PODCASTERS = new Column("spu_podcasters").type(Type.BLOB);
    Column SPU_DURATION = new Column("spu_duration").type(Type.BIGINT);
    Column SPU_SOURCE = new Column("spu_source").type(Type.TEXT);
    Column CHANNEL_ID = new Column("channel_id").type(Type.TEXT);
    Column PROGRAM_ID = new Column("program_id").type(Type.TEXT);
    /**
     * Every album_* and last_sku_* column is nullable, so a product row can be stored without any
     * album summary.
     */
    Column ALBUM_IS_FINISHED = new Column("album_is_finished").type(Type.INTEGER);
    Column ALBUM_FREE_TYPE = new Column("album_free_type").type(Type.INTEGER);
    Column ALBUM_TOTAL_SKU_CNT = new Column("album_total_sku_cnt").type(Type.BIGINT);
    Column ALBUM_FREE_SKU_CNT = new Column("album_free_sku_cnt").type(Type.BIGINT);
    Column LAST_SKU_SKUID = new Column("last_sku_skuid").type(Type.TEXT);
    Column LAST_SKU_SEQNUM = new Column("last_sku_seqnum").type(Type.BIGINT);
    Column LAST_SKU_TITLE = new Column("last_sku_title").type(Type.TEXT);
    Column SPU_AUTHOR = new Column("spu_author").type(Type.TEXT);
    Column SPU_FORMAT = new Column("spu_format").type(Type.TEXT);
    Column SPU_IMG_ID = new Column("spu_img_id").type(Type.TEXT);
    Column FIRST_SKU_DURATION = new Column("first_sku_duration").type(Type.BIGINT);
    Column STATUS = new Column("status").type(Type.INTEGER).constraint(new NotNull());
    Column PTYPE = new Column("ptype").type(Type.INTEGER);
    Column THUMBURL = new Column("thumburl").type(Type.TEXT);
    Column WIDTH = new Column("width").type(Type.INTEGER);
    Column HEIGHT = new Column("height").type(Type.INTEGER);
    /**
     * The detail_* columns form a second nullable thumbnail-and-size set beside thumburl, width
     * and height.
     */
    Column DETAIL_THUMBURL = new Column("detail_thumburl").type(Type.TEXT);
    Column DETAIL_WIDTH = new Column("detail_width").type(Type.INTEGER);
    Column DETAIL_HEIGHT = new Column("detail_height").type(Type.INTEGER);
    /**
     * Counters and times are nullable BIGINTs here, whereas child_video declares the same names
     * NOT NULL.
     */
    Column PLAY_COUNT = new Column("play_count").type(Type.BIGINT);
    Column SOLD_COUNT = new Column("sold_count").type(Type.BIGINT);
    Column VIEW_COUNT = new Column("view_count").type(Type.BIGINT);
    Column CTIME = new Column("ctime").type(Type.BIGINT);
    Column MTIME = new Column("mtime").type(Type.BIGINT);


    /**
     * Registers all 48 declared columns once each. No table-level constraint is added, so pid's
     * own UNIQUE is the only uniqueness rule besides the primary key.
     */
    Table TABLE = new Table("image")
            .column(ALBUM_FREE_TYPE)
            .column(PROGRAM_ID)
            .column(SPU_AUTHOR)
            .column(PID)
            .column(PTYPE)
            .column(OID)
            .column(TITLE)
            .column(TYPE)
            .column(MTIME)
            .column(TID)
            .column(SID)
            .column(ALBUM_TOTAL_SKU_CNT)
            .column(PRICE)
            .column(PREVIEW_TYPE)
            .column(ALBUM_IS_FINISHED)
            .column(CTIME)
            .column(SPU_SOURCE)
            .column(SPU_IMG_ID)
            .column(HEIGHT)
            .column(SPU_COPYRIGHT)
            .column(ALBUM_FREE_SKU_CNT)
            .column(STYPE)
            .column(LAST_SKU_TITLE)
            .column(OLD_PRICE)
            .column(DETAIL_HEIGHT)
            .column(DESC_URL)
            .column(SPU_PODCASTERS)
            .column(SPU_AUTHORS)
            .column(FIRST_SKU_DURATION)
            .column(PLAY_COUNT)
            .column(SPU_DURATION)
            .column(LAST_SKU_SKUID)
            .column(DETAIL_WIDTH)
            .column(LAST_SKU_SEQNUM)
            .column(SNAME)
            .column(EXPIRE)
            .column(IS_FREE)
            .column(WIDTH)
            .column(SPU_FORMAT)
            .column(_ID)
            .column(THUMBURL)
            .column(CHANNEL_ID)
            .column(VIEW_COUNT)
            .column(DESC)
            .column(CID)
            .column(STATUS)
            .column(DETAIL_THUMBURL)

            .column(SOLD_COUNT);


    Uri IMAGES = Uri.parse("content://.trade.detail/images");

}
