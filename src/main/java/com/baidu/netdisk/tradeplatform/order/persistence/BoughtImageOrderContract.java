/*
 * Describes the bought_image_order table as constants: 38 Column definitions, each with a SQL
 * name, a type and optional constraints, combined into TABLE, together with the content Uri
 * BOUGHT_IMAGES. Interface fields are implicitly public, static and final, so each is created once
 * when the interface initializes. The audio and document contracts declare the same columns; only
 * the table name and Uri set them apart.
 */
package com.baidu.netdisk.tradeplatform.order.persistence;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.Default;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;
import com.baidu.netdisk.kotlin.database.Unique;

/**
 * 已购图片-数据库对象映射
 */
public interface BoughtImageOrderContract {

    /**
     * Integer row id carrying PrimaryKey and NotNull constraints, so every row needs one.
     */
    Column _ID =
            new Column("_id").type(Type.INTEGER).constraint(new PrimaryKey(true, null, null)).constraint(new NotNull());
    /**
     * oid is the single column declared Unique, so the declared schema allows one row per oid
     * value at most.
     */
    Column OID = new Column("oid").type(Type.TEXT).constraint(new Unique(null, null)).constraint(new NotNull());
    /**
     * Like oid, pid and sku_id are NotNull; apart from prod_type, the remaining columns are
     * declared without constraints and may hold null.
     */
    Column PID = new Column("pid").type(Type.TEXT).constraint(new NotNull());
    Column SKU_ID = new Column("sku_id").type(Type.TEXT).constraint(new NotNull());
    Column TOTAL_REAL_PRICE = new Column("total_real_price").type(Type.INTEGER);
    Column SNAME = new Column("sname").type(Type.TEXT);
    Column SID = new Column("sid").type(Type.TEXT);
    Column TYPE = new Column("type").type(Type.INTEGER);
    Column PNAME = new Column("pname").type(Type.TEXT);
    Column CATEGORY = new Column("category").type(Type.INTEGER);
    /**
     * Default("0") makes an insert without prod_type store 0, but an explicit null still fails
     * NotNull.
     */
    Column PROD_TYPE =
            new Column("prod_type").type(Type.INTEGER).constraint(new Default("0")).constraint(new NotNull());
    Column THUMBNAIL = new Column("thumbnail").type(Type.TEXT);
    Column CTIME = new Column("ctime").type(Type.BIGINT);
    Column MTIME = new Column("mtime").type(Type.BIGINT);
    Column DISPLAY_STATUS = new Column("display_status").type(Type.INTEGER);
    Column EXPIRE_TIME = new Column("expire_time").type(Type.BIGINT);
    Column SKU_WIDTH = new Column("sku_width").type(Type.INTEGER);
    Column SKU_HEIGHT = new Column("sku_height").type(Type.INTEGER);
    Column WIDTH_CM = new Column("width_cm").type(Type.TEXT);
    Column HEIGHT_CM = new Column("height_cm").type(Type.TEXT);
    Column DESC = new Column("desc").type(Type.TEXT);
    Column FORMAT = new Column("format").type(Type.TEXT);
    Column DPI = new Column("dpi").type(Type.INTEGER);
    Column DURATION = new Column("duration").type(Type.INTEGER);
    Column SEQNUM = new Column("seqnum").type(Type.INTEGER);
    Column IS_FINISHED = new Column("is_finished").type(Type.INTEGER);
    Column FREE_TYPE = new Column("free_type").type(Type.INTEGER);
    Column TOTAL_SKU_CNT = new Column("total_sku_cnt").type(Type.INTEGER);
    Column FREE_SKU_CNT = new Column("free_sku_cnt").type(Type.INTEGER);
    Column LATEST_SKUID = new Column("latest_skuid").type(Type.TEXT);
    Column ALBUM_SEQNUM = new Column("album_seqnum").type(Type.INTEGER);
    Column LATEST_TITLE = new Column("latest_title").type(Type.TEXT);
    Column SIZE = new Column("size").type(Type.BIGINT);
    Column BRIEF = new Column("brief").type(Type.TEXT);
    Column IMAGE_SPEC_NAMES = new Column("image_spec_names").type(Type.TEXT);
    Column IS_TIMEOUT = new Column("is_timeout").type(Type.BOOLEAN);
    Column P_ORIGIN = new Column("p_origin").type(Type.TEXT);
    Column PAY_TYPE = new Column("pay_type").type(Type.INTEGER);

    /**
     * TABLE reads the Column constants, so it has to stay below them, since Java rejects
     * simple-name forward references in field initializers. The chain adds all 38 columns once
     * each, in an order unlike the declarations; a new Column needs its own column(...) call here.
     */
    Table TABLE = new Table("bought_image_order").column(P_ORIGIN).column(PROD_TYPE).column(HEIGHT_CM).column(SEQNUM)
            .column(FREE_TYPE).column(PID).column(OID).column(SKU_WIDTH).column(TYPE).column(MTIME).column(SID)
            .column(TOTAL_REAL_PRICE).column(DURATION).column(IS_TIMEOUT).column(WIDTH_CM).column(ALBUM_SEQNUM)
            .column(CTIME).column(PAY_TYPE).column(DPI).column(DISPLAY_STATUS).column(BRIEF).column(THUMBNAIL)
            .column(SKU_HEIGHT).column(TOTAL_SKU_CNT).column(PNAME).column(FORMAT).column(EXPIRE_TIME).column(SKU_ID)
            .column(LATEST_TITLE).column(IS_FINISHED).column(SIZE).column(IMAGE_SPEC_NAMES).column(SNAME).column(_ID)
            .column(CATEGORY).column(FREE_SKU_CNT).column(LATEST_SKUID).column(DESC);

    /**
     * The path ends in bought/images, alongside bought/audios and bought/documents in the sibling
     * contracts.
     */
    Uri BOUGHT_IMAGES = Uri.parse("content://.trade.order/bought/images");
}
