/*
 * Defines the area_product table as typed Column constants, gathers them into one Table with a
 * composite uniqueness rule, and names the content URI for it. TradePlatformAreaDatabase creates
 * TABLE when its database is first built, and its matcher maps the PRODUCTS URI to a match code.
 * Any change to a column, the table name or the URI path here must stay in step with that helper.
 */
package com.baidu.netdisk.tradeplatform.area;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;
import com.baidu.netdisk.kotlin.database.Unique;

public interface AreaProductContract {

    /**
     * Row id column. It and the other NOT NULL columns (pid, sname, sid, price, is_free, type and
     * cid) are the only ones every row must fill.
     */
    Column _ID = new Column("_id").type(Type.INTEGER).constraint(new PrimaryKey(true, null, null)).constraint(
            new NotNull());
    Column AREAID = new Column("areaId").type(Type.INTEGER); // 分区ID
    Column AREATYPE = new Column("areaType").type(Type.INTEGER); // 分区类型
    /**
     * Required, and one half of the table's unique key together with areaId.
     */
    Column PID = new Column("pid").type(Type.TEXT).constraint(new NotNull()); // 商品pid
    Column SPU_COPYRIGHT = new Column("spu_copyright").type(Type.TEXT); // 商品版权标识
    /**
     * Typed BLOB, as is spu_podcasters, whereas the single spu_author column is TEXT, so these two
     * hold bytes and not strings.
     */
    Column SPU_AUTHORS = new Column("spu_authors").type(Type.BLOB); // 商品作者
    Column SPU_PODCASTERS = new Column("spu_podcasters").type(Type.BLOB); // 商品主播
    Column SPU_DURATION = new Column("spu_duration").type(Type.BIGINT); // 商品总时长
    Column SPU_SOURCE = new Column("spu_source").type(Type.TEXT); // 商品来源
    Column CHANNEL_ID = new Column("channel_id").type(Type.TEXT); // 音频频道ID
    Column PROGRAM_ID = new Column("program_id").type(Type.TEXT); // 音频节目ID

    Column ALBUM_IS_FINISHED = new Column("album_is_finished").type(Type.INTEGER);// 是否已完结
    Column ALBUM_FREE_TYPE = new Column("album_free_type").type(Type.INTEGER); // 专辑内商品收费类型
    Column ALBUM_TOTAL_SKU_CNT = new Column("album_total_sku_cnt").type(Type.BIGINT); // 专辑包含的音频数量
    Column ALBUM_FREE_SKU_CNT = new Column("album_free_sku_cnt").type(Type.BIGINT); // 专辑内免费商品数量
    Column LAST_SKU_SKUID = new Column("last_sku_skuid").type(Type.TEXT); // 最新单品skuID
    Column LAST_SKU_SEQNUM = new Column("last_sku_seqnum").type(Type.BIGINT); // 最新单品序号
    Column LAST_SKU_TITLE = new Column("last_sku_title").type(Type.TEXT); // 最新单品标题
    Column SPU_AUTHOR = new Column("spu_author").type(Type.TEXT); // 商品作者
    Column SPU_FORMAT = new Column("spu_format").type(Type.TEXT); // 商品格式
    Column SPU_IMG_ID = new Column("spu_img_id").type(Type.TEXT); // 商品图片id
    Column FIRST_SKU_DURATION = new Column("first_sku_duration").type(Type.BIGINT); // 专辑内商品第一首音频的时长
    Column SNAME = new Column("sname").type(Type.TEXT).constraint(new NotNull()); // 商品类型
    Column STYPE = new Column("stype").type(Type.INTEGER); // 小类型值
    Column SID = new Column("sid").type(Type.TEXT).constraint(new NotNull()); // 小类型id
    /**
     * Stored as INTEGER. old_price and vip_price may be null, while price below is required for
     * every row.
     */
    Column OLD_PRICE = new Column("old_price").type(Type.INTEGER); // 原价
    Column VIP_PRICE = new Column("vip_price").type(Type.INTEGER); // vip价
    Column PRICE = new Column("price").type(Type.INTEGER).constraint(new NotNull()); // 折后价
    Column IS_FREE = new Column("is_free").type(Type.INTEGER).constraint(new NotNull()); // 是否免费
    Column TITLE = new Column("title").type(Type.TEXT); // 标题
    Column DESC = new Column("desc").type(Type.TEXT); // 描述
    Column TYPE = new Column("type").type(Type.INTEGER).constraint(new NotNull()); // list item类型
    Column CID = new Column("cid").type(Type.INTEGER).constraint(new NotNull()); // category id
    Column TID = new Column("tid").type(Type.INTEGER); // type id
    Column PREVIEW_TYPE = new Column("preview_type").type(Type.INTEGER); // 预览类型
    Column STATUS = new Column("status").type(Type.INTEGER); // 下架状态
    Column PTYPE = new Column("ptype").type(Type.INTEGER); // 图片类型
    Column THUMBURL = new Column("thumburl").type(Type.TEXT); // 缩略图地址
    Column WIDTH = new Column("width").type(Type.INTEGER);
    Column HEIGHT = new Column("height").type(Type.INTEGER);
    Column PLAY_COUNT = new Column("play_count").type(Type.BIGINT); // 播放量
    Column SOLD_COUNT = new Column("sold_count").type(Type.BIGINT); // 出售数量
    Column VIEW_COUNT = new Column("view_count").type(Type.BIGINT); // 被查看数量
    Column CTIME = new Column("ctime").type(Type.BIGINT); // 创建时间
    Column MTIME = new Column("mtime").type(Type.BIGINT); // 修改时间
    Column P_ORIGIN = new Column("p_origin").type(Type.TEXT);
    /**
     * Rows are unique per (areaId, pid) with REPLACE on conflict: inserting a second row with
     * areaId 7 and pid "x" deletes the stored one and keeps the new one. Since areaId has no NOT
     * NULL, SQLite treats rows whose areaId is null as distinct, so they never replace each other.
     */
    Table TABLE = new Table("area_product").column(P_ORIGIN).column(ALBUM_FREE_TYPE).column(PROGRAM_ID).column(
            SPU_AUTHOR).column(PID).column(PTYPE).column(TITLE).column(TYPE).column(MTIME).column(TID).column(SID)
            .column(ALBUM_TOTAL_SKU_CNT).column(ALBUM_IS_FINISHED).column(PRICE).column(PREVIEW_TYPE).column(AREATYPE)
            .column(CTIME).column(SPU_SOURCE).column(SPU_IMG_ID).column(HEIGHT).column(SPU_COPYRIGHT).column(
            ALBUM_FREE_SKU_CNT).column(LAST_SKU_TITLE).column(STYPE).column(OLD_PRICE).column(SPU_PODCASTERS).column(
            SPU_AUTHORS).column(FIRST_SKU_DURATION).column(PLAY_COUNT).column(SPU_DURATION).column(LAST_SKU_SKUID)
            .column(AREAID).column(LAST_SKU_SEQNUM).column(SNAME).column(IS_FREE).column(WIDTH).column(SPU_FORMAT)
            .column(_ID).column(VIP_PRICE).column(THUMBURL).column(CHANNEL_ID).column(VIEW_COUNT).column(DESC).column(
            CID).column(STATUS).column(SOLD_COUNT).constraint(new Unique("REPLACE", new String[]{"areaId", "pid"}));

    /**
     * Authority ".trade.area" and path "products" must match the entry registered in
     * TradePlatformAreaDatabase.MATCHER, or lookups on this URI fall to NO_MATCH.
     */
    Uri PRODUCTS = Uri.parse("content://.trade.area/products");
}
