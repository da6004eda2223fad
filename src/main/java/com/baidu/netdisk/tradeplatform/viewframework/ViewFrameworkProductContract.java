/*
 * Defines the view_framework_product SQLite table, which holds the product rows linked to
 * view_framework entries by their v_id and parent_v_id text columns, together with its content
 * URI. Many price, SPU, album and SKU columns share names and types with SubHallImageContract. The
 * two tables differ in their constraints and in extra column groups, such as the simple_sku,
 * latest_sku_info and privilege fields. As with the other contracts, the Column objects are built
 * once and gathered into TABLE, and that Table is what creates the schema.
 */
package com.baidu.netdisk.tradeplatform.viewframework;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;

/**
 * Description: View framework product table metadata
 */
public interface ViewFrameworkProductContract {

    /**
     * No column except this _id primary key carries any uniqueness constraint. Inserting the same
     * pid or v_id twice therefore adds a second row instead of replacing the first, unlike the pid
     * column in SubHallImageContract.
     */
    Column _ID = new Column("_id").type(Type.INTEGER).constraint(new PrimaryKey(true, null, null))
            .constraint(new NotNull());
    /**
     * v_id, pid, price, prod_type, is_free and type are NOT NULL. An insert that omits any of them
     * fails in SQLite, so a product row always names its view, its product id and those fields.
     */
    Column V_ID = new Column("v_id").type(Type.TEXT).constraint(new NotNull());
    Column PARENT_V_ID = new Column("parent_v_id").type(Type.TEXT);
    Column PID = new Column("pid").type(Type.TEXT).constraint(new NotNull());
    Column SID = new Column("sid").type(Type.TEXT);
    Column STYPE = new Column("stype").type(Type.INTEGER);
    Column SNAME = new Column("sname").type(Type.TEXT);
    Column TITLE = new Column("title").type(Type.TEXT);
    Column STATUS = new Column("status").type(Type.INTEGER);
    /**
     * ori_price, old_price, price and vip_price are four separate INTEGER columns, and only price
     * is required.
     */
    Column ORI_PRICE = new Column("ori_price").type(Type.INTEGER);
    Column OLD_PRICE = new Column("old_price").type(Type.INTEGER);
    Column PRICE = new Column("price").type(Type.INTEGER).constraint(new NotNull());
    Column VIP_PRICE = new Column("vip_price").type(Type.INTEGER);
    Column DESC = new Column("desc").type(Type.TEXT);
    Column PROD_TYPE = new Column("prod_type").type(Type.INTEGER).constraint(new NotNull());
    Column IS_FREE = new Column("is_free").type(Type.INTEGER).constraint(new NotNull());
    Column IS_FINISHED = new Column("is_finished").type(Type.INTEGER);
    Column THUMBURL = new Column("thumburl").type(Type.TEXT);
    Column WIDTH = new Column("width").type(Type.INTEGER);
    Column HEIGHT = new Column("height").type(Type.INTEGER);
    Column TID = new Column("tid").type(Type.INTEGER);
    Column TYPE = new Column("type").type(Type.INTEGER).constraint(new NotNull());
    Column SPU_COPYRIGHT = new Column("spu_copyright").type(Type.TEXT);
    /**
     * spu_authors, spu_podcasters and privilege are BLOB columns, so their values are stored as
     * raw bytes that writer and reader must encode and decode the same way.
     */
    Column SPU_AUTHORS = new Column("spu_authors").type(Type.BLOB);
    Column SPU_PODCASTERS = new Column("spu_podcasters").type(Type.BLOB);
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
    /**
     * The simple_sku_ columns form a separate group from first_sku_duration and the last_sku_
     * fields, and every one of them may be left null.
     */
    Column SIMPLE_SKU_DURATION = new Column("simple_sku_duration").type(Type.BIGINT);
    Column SIMPLE_SKU_FREE_DURATION = new Column("simple_sku_free_duration").type(Type.BIGINT);
    Column SIMPLE_SKU_SOURCE = new Column("simple_sku_source").type(Type.TEXT);
    Column SIMPLE_SKU_CHANNEL_ID = new Column("simple_sku_channel_id").type(Type.TEXT);
    Column SIMPLE_SKU_PROGRAM_ID = new Column("simple_sku_program_id").type(Type.TEXT);
    Column SIMPLE_SKU_SPU_TITLE = new Column("simple_sku_spu_title").type(Type.TEXT);
    Column SIMPLE_SKU_SEQNUM = new Column("simple_sku_seqnum").type(Type.BIGINT);
    Column LATEST_SKU_INFO_NAME = new Column("latest_sku_info_name").type(Type.TEXT);
    /**
     * Within the latest_sku_info group, the seqnum is declared INTEGER while the skuid is BIGINT,
     * whereas last_sku_skuid above is TEXT. If the library writes these type names as given,
     * SQLite gives both INTEGER and BIGINT integer affinity.
     */
    Column LATEST_SKU_INFO_SEQNUM = new Column("latest_sku_info_seqnum").type(Type.INTEGER);
    Column LATEST_SKU_INFO_SKUID = new Column("latest_sku_info_skuid").type(Type.BIGINT);
    Column LATEST_SKU_INFO_UPDATE_TIME = new Column("latest_sku_info_update_time").type(Type.BIGINT);
    /**
     * total_sku_cnt and free_sku_cnt are declared INTEGER, while the album_total_sku_cnt and
     * album_free_sku_cnt columns above are BIGINT.
     */
    Column TOTAL_SKU_CNT = new Column("total_sku_cnt").type(Type.INTEGER);
    Column FREE_SKU_CNT = new Column("free_sku_cnt").type(Type.INTEGER);
    Column SKUID = new Column("skuid").type(Type.TEXT);
    Column P_ORIGIN = new Column("p_origin").type(Type.TEXT);
    /**
     * The privilege_info_ columns sit beside the privilege BLOB, all nullable, so a product row
     * may carry either kind of data or neither.
     */
    Column PRIVILEGE_INFO_TYPE = new Column("privilege_info_type").type(Type.INTEGER);
    Column PRIVILEGE_INFO_NEW_TYPE = new Column("privilege_info_new_type").type(Type.INTEGER);
    Column PRIVILEGE_INFO_DESC = new Column("privilege_info_desc").type(Type.TEXT);
    Column PRIVILEGE = new Column("privilege").type(Type.BLOB);

    /**
     * Only the columns chained in this builder appear in the created table. Adding a Column above
     * without adding it here leaves it out of the schema.
     */
    Table TABLE = new Table("view_framework_product")
            .column(P_ORIGIN)
            .column(PROD_TYPE)
            .column(ALBUM_FREE_TYPE)
            .column(SPU_AUTHOR)
            .column(PID)
            .column(SIMPLE_SKU_FREE_DURATION)
            .column(TYPE)
            .column(TID)
            .column(SIMPLE_SKU_CHANNEL_ID)
            .column(ALBUM_TOTAL_SKU_CNT)
            .column(SIMPLE_SKU_SEQNUM)
            .column(PRIVILEGE_INFO_TYPE)
            .column(PRICE)
            .column(ALBUM_IS_FINISHED)
            .column(HEIGHT)
            .column(SPU_COPYRIGHT)
            .column(ALBUM_FREE_SKU_CNT)
            .column(TOTAL_SKU_CNT)
            .column(STYPE)
            .column(OLD_PRICE)
            .column(SPU_PODCASTERS)
            .column(FIRST_SKU_DURATION)
            .column(SPU_DURATION)
            .column(SIMPLE_SKU_DURATION)
            .column(V_ID)
            .column(LAST_SKU_SEQNUM)
            .column(_ID)
            .column(VIP_PRICE)
            .column(SIMPLE_SKU_PROGRAM_ID)
            .column(THUMBURL)
            .column(CHANNEL_ID)
            .column(FREE_SKU_CNT)
            .column(STATUS)
            .column(DESC)
            .column(PRIVILEGE_INFO_NEW_TYPE)
            .column(PROGRAM_ID)
            .column(LATEST_SKU_INFO_SEQNUM)
            .column(PRIVILEGE)
            .column(TITLE)
            .column(SID)
            .column(SPU_SOURCE)
            .column(SPU_IMG_ID)
            .column(SIMPLE_SKU_SPU_TITLE)
            .column(LATEST_SKU_INFO_SKUID)
            .column(LATEST_SKU_INFO_UPDATE_TIME)
            .column(LATEST_SKU_INFO_NAME)
            .column(LAST_SKU_TITLE)
            .column(SPU_AUTHORS)
            .column(ORI_PRICE)
            .column(IS_FINISHED)
            .column(LAST_SKU_SKUID)
            .column(SNAME)
            .column(PRIVILEGE_INFO_DESC)
            .column(IS_FREE)
            .column(WIDTH)
            .column(SPU_FORMAT)
            .column(PARENT_V_ID)
            .column(SIMPLE_SKU_SOURCE)
            .column(SKUID);

    /**
     * The two-segment path view/products sits under the same authority as
     * ViewFrameworkContract.VIEWS, so anything that maps these URIs has to tell the two paths
     * apart.
     */
    Uri VIEW_PRODUCTS = Uri.parse("content://.trade.viewframework/view/products");
}
