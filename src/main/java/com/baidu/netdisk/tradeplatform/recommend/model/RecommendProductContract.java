/*
 * Declares the recommend_product schema as Column and Table values built through a fluent builder,
 * plus the content URI that reaches it. Each Column holds a name and a SQL type, and one of them
 * also carries constraints. TABLE gathers every column, and
 * TradePlatformRecommendDatabase.onCreate calls TABLE.create to build the table. Because this is
 * an interface, each field is implicitly public, static and final, so these are shared constants.
 */
package com.baidu.netdisk.tradeplatform.recommend.model;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;

public interface RecommendProductContract {

    /**
     * The only constrained column: an INTEGER primary key that is also NOT NULL, while every other
     * column is declared without constraints.
     */
    Column _ID = new Column("_id").type(Type.INTEGER)
            .constraint(new PrimaryKey(true, null, null)).constraint(new NotNull());

    Column TYPE = new Column("type").type(Type.INTEGER);

    Column PROD_TYPE = new Column("prod_type").type(Type.INTEGER);

    Column PID = new Column("pid").type(Type.TEXT);

    Column SKU_ID = new Column("sku_id").type(Type.TEXT);

    Column THUMB_URL = new Column("thumb_url").type(Type.TEXT);

    Column TITLE = new Column("title").type(Type.TEXT);

    Column SHORT_DESC = new Column("short_desc").type(Type.TEXT);

    Column IS_FINISHED = new Column("is_finished").type(Type.INTEGER);

    Column SID = new Column("sid").type(Type.INTEGER);

    Column SNAME = new Column("sname").type(Type.TEXT);

    Column IS_OWNER = new Column("is_owner").type(Type.INTEGER);

    Column OID = new Column("oid").type(Type.TEXT);

    /**
     * Both price columns are INTEGER, so amounts stored here are whole numbers in whatever unit
     * the writer uses.
     */
    Column PRICE = new Column("price").type(Type.INTEGER);

    Column OLD_PRICE = new Column("old_price").type(Type.INTEGER);

    Column SPU_COPYRIGHT = new Column("spu_copyright").type(Type.TEXT);

    /**
     * spu_authors and spu_podcasters are BLOB columns, so values go in as byte arrays and are read
     * with Cursor.getBlob, unlike the TEXT column spu_author.
     */
    Column SPU_AUTHORS = new Column("spu_authors").type(Type.BLOB);

    Column SPU_PODCASTERS = new Column("spu_podcasters").type(Type.BLOB);

    /**
     * SQLite gives any declared type containing "INT" integer affinity, so the BIGINT columns
     * store 64-bit integers just as the INTEGER ones do.
     */
    Column SPU_DURATION = new Column("spu_duration").type(Type.BIGINT);

    Column SPU_SOURCE = new Column("spu_source").type(Type.TEXT);

    Column CHANNEL_ID = new Column("channel_id").type(Type.TEXT);

    Column PROGRAM_ID = new Column("program_id").type(Type.TEXT);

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

    Column P_ORIGIN = new Column("p_origin").type(Type.TEXT);

    Column BANNER_ID = new Column("banner_id").type(Type.BIGINT);

    Column USER_LOCK = new Column("user_lock").type(Type.INTEGER);

    Column RECOMMEND_PLACE = new Column("recommend_place").type(Type.INTEGER);

    Column REC_TYPE = new Column("rec_type").type(Type.INTEGER);

    Column DETAIL_URL = new Column("detail_url").type(Type.TEXT);

    /**
     * Lists all 39 declared columns, each exactly once, in an order different from their
     * declarations. TABLE must stay below every Column field: interface fields initialise top to
     * bottom, so a column declared after TABLE would still be null when passed to column().
     */
    Table TABLE = new Table("recommend_product")
            .column(P_ORIGIN)
            .column(THUMB_URL)
            .column(DETAIL_URL)
            .column(PROD_TYPE)
            .column(ALBUM_FREE_TYPE)
            .column(PROGRAM_ID)
            .column(SPU_AUTHOR)
            .column(PID)
            .column(OID)
            .column(TYPE)
            .column(TITLE)
            .column(SID)
            .column(ALBUM_TOTAL_SKU_CNT)
            .column(PRICE)
            .column(ALBUM_IS_FINISHED)
            .column(SPU_SOURCE)
            .column(SPU_IMG_ID)
            .column(SPU_COPYRIGHT)
            .column(ALBUM_FREE_SKU_CNT)
            .column(BANNER_ID)
            .column(IS_OWNER)
            .column(LAST_SKU_TITLE)
            .column(USER_LOCK)
            .column(OLD_PRICE)
            .column(SPU_PODCASTERS)
            .column(SKU_ID)
            .column(SPU_AUTHORS)
            .column(FIRST_SKU_DURATION)
            .column(IS_FINISHED)
            .column(SPU_DURATION)
            .column(LAST_SKU_SKUID)
            .column(RECOMMEND_PLACE)
            .column(LAST_SKU_SEQNUM)
            .column(REC_TYPE)
            .column(SNAME)
            .column(SPU_FORMAT)
            .column(_ID)
            .column(SHORT_DESC)
            .column(CHANNEL_ID);

    /**
     * The authority and path match the single entry in TradePlatformRecommendDatabase.MATCHER, so
     * this URI resolves to code RECOMMEND (0).
     */
    Uri RECOMMEND = Uri.parse("content://.trade.recommend/recommend");
}
