/*
 * Declares images_skus, the SKU rows of image-and-text products, plus its content Uri. Each row is
 * tied to a product by pid and identified within it by sku_id. Columns hold price, several
 * dimension sets, file format and size, and counters. All 28 columns are registered on one Table
 * with a composite unique key.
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
 * 图文类Sku
 */

public interface ImagesSkusContract {

    Column _ID = new Column("_id").type(Type.INTEGER).constraint(
            new PrimaryKey(true, null, null)).constraint(new NotNull());
    Column PID = new Column("pid").type(Type.TEXT).constraint(new NotNull());
    Column SKU_ID = new Column("sku_id").type(Type.TEXT).constraint(new NotNull());
    Column TITLE = new Column("title").type(Type.TEXT);
    /**
     * tid is TEXT here, while child_video and image declare tid as INTEGER.
     */
    Column TID = new Column("tid").type(Type.TEXT);
    Column PREVIEW_TYPE = new Column("preview_type").type(Type.INTEGER).constraint(new NotNull());
    Column OLD_PRICE = new Column("old_price").type(Type.INTEGER);
    Column PRICE = new Column("price").type(Type.INTEGER).constraint(new NotNull());
    Column IS_FREE = new Column("is_free").type(Type.INTEGER).constraint(new NotNull());
    /**
     * The column is spelled is_trail, unlike the is_trial in child_video, so queries must use this
     * exact name.
     */
    Column IS_TRAIL = new Column("is_trail").type(Type.INTEGER).constraint(new NotNull());
    Column OID = new Column("oid").type(Type.TEXT).constraint(new NotNull());
    /**
     * Dimensions appear three ways: sku_width and sku_height as INTEGER, width_cm and height_cm as
     * TEXT, and width and height as INTEGER beside thumburl.
     */
    Column SKU_WIDTH = new Column("sku_width").type(Type.INTEGER);
    Column SKU_HEIGHT = new Column("sku_height").type(Type.INTEGER);
    Column WIDTH_CM = new Column("width_cm").type(Type.TEXT);
    Column HEIGHT_CM = new Column("height_cm").type(Type.TEXT);
    Column DESC = new Column("desc").type(Type.TEXT);
    Column FORMAT = new Column("format").type(Type.TEXT);
    Column DPI = new Column("dpi").type(Type.INTEGER);
    Column SIZE = new Column("size").type(Type.BIGINT).constraint(new NotNull());
    Column THUMBURL = new Column("thumburl").type(Type.TEXT);
    Column WIDTH = new Column("width").type(Type.INTEGER);
    Column HEIGHT = new Column("height").type(Type.INTEGER);
    Column EXPIRE = new Column("expire").type(Type.BIGINT);
    Column PLAY_COUNT = new Column("play_count").type(Type.BIGINT);
    Column SOLD_COUNT = new Column("sold_count").type(Type.BIGINT);
    Column VIEW_COUNT = new Column("view_count").type(Type.BIGINT);
    Column CTIME = new Column("ctime").type(Type.BIGINT);
    Column MTIME = new Column("mtime").type(Type.BIGINT);

    /**
     * The unique key on (pid, sku_id) uses REPLACE, so storing a SKU whose pair already exists
     * replaces the older row. Each product therefore keeps at most one row per sku_id.
     */
    Table TABLE = new Table("images_skus")
            .column(HEIGHT_CM)
            .column(PID)
            .column(OID)
            .column(SKU_WIDTH)
            .column(TITLE)
            .column(MTIME)
            .column(IS_TRAIL)
            .column(TID)
            .column(WIDTH_CM)
            .column(PREVIEW_TYPE)
            .column(PRICE)
            .column(CTIME)
            .column(DPI)
            .column(HEIGHT)
            .column(SKU_HEIGHT)
            .column(OLD_PRICE)
            .column(FORMAT)
            .column(SKU_ID)
            .column(PLAY_COUNT)
            .column(SIZE)
            .column(IS_FREE)
            .column(EXPIRE)
            .column(WIDTH)
            .column(_ID)
            .column(THUMBURL)
            .column(VIEW_COUNT)
            .column(DESC)
            .column(SOLD_COUNT)
            .constraint(new Unique("REPLACE", new String[]{"pid", "sku_id"}));

    /**
     * The path contains a literal * segment, so this parsed Uri is a pattern with a placeholder
     * segment rather than the address of one concrete collection.
     */
    Uri IMAGES_SKUS = Uri.parse("content://.trade.detail/images/*/skus");
}
