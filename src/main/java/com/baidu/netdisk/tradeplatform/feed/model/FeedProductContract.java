/*
 * Declares the schema of the feed_product SQLite table. Each constant builds one column with its
 * SQL type and any NOT NULL or primary-key constraint, and TABLE gathers them so the feed database
 * helper can create the whole table in one call from its onCreate. PRODUCTS is the content Uri
 * whose authority and path match the URI matcher in that helper. Columns without NotNull accept
 * missing values, while SQLite rejects any insert that leaves a NotNull column empty.
 */
package com.baidu.netdisk.tradeplatform.feed.model;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;

public interface FeedProductContract {

    /**
     * Row key for the table, and the only column that carries a primary-key constraint.
     */
    Column _ID = new Column("_id")
            .type(Type.INTEGER)
            .constraint(new PrimaryKey(true, null, null))
            .constraint(new NotNull());

    /**
     * PID and AID are both required text, so a row cannot be stored until the product and account
     * identifiers are known.
     */
    Column PID = new Column("pid")//商品标识
            .type(Type.TEXT)
            .constraint(new NotNull());

    Column AID = new Column("aid")//账户标识(UK)
            .type(Type.TEXT)
            .constraint(new NotNull());

    Column INTRO = new Column("intro")//商品简述
            .type(Type.TEXT);

    Column ATTENT_STATUS = new Column("attent_status")//关注状态(0 未关注, 1 已关注)
            .type(Type.INTEGER);

    Column HAS_BUY = new Column("has_buy")//是否购买过
            .type(Type.INTEGER);

    Column IS_TRIAL = new Column("is_trial")//是否试听
            .type(Type.INTEGER);

    Column SLOGO = new Column("slogo")
            .type(Type.TEXT);

    /**
     * Declared BLOB, so readers fetch it as bytes rather than as a string.
     */
    Column EXTENSION = new Column("extension")//扩展信息，不做过度存储
            .type(Type.BLOB);

    /**
     * This column and PRIVILEGE_INFO_NEW_TYPE describe the card with two different code sets, as
     * their notes show, so a value must not be copied from one into the other without mapping it.
     */
    Column PRIVILEGE_INFO_TYPE = new Column("privilege_info_type")//权益卡类型 无卡-1 极速卡-2 超级卡-3. other 待定
            .type(Type.INTEGER);

    Column PRIVILEGE_INFO_NEW_TYPE = new Column("privilege_info_new_type")//权益卡类型 无卡0 极速卡0x1 超级卡0x2
            .type(Type.INTEGER);

    Column PRIVILEGE_INFO_DESC = new Column("privilege_info_desc")//权益卡介绍
            .type(Type.TEXT);

    Column SPU_COPYRIGHT = new Column("spu_copyright")//版权信息
            .type(Type.TEXT);

    /**
     * SPU_AUTHOR and SPU_SOURCE hold comma-separated text as TEXT, but this list and
     * SPU_PODCASTERS are declared BLOB, so read them with the blob accessor.
     */
    Column SPU_AUTHORS = new Column("spu_authors")//专辑主播们 逗号分隔
            .type(Type.BLOB);

    Column SPU_PODCASTERS = new Column("spu_podcasters")//专辑播音们 逗号分隔
            .type(Type.BLOB);

    Column SPU_DURATION = new Column("spu_duration")//所有集时长之和
            .type(Type.BIGINT);

    Column SPU_SOURCE = new Column("spu_source")//声音来源 逗号分隔
            .type(Type.TEXT);

    Column CHANNEL_ID = new Column("channel_id")
            .type(Type.TEXT);

    Column PROGRAM_ID = new Column("program_id")
            .type(Type.TEXT);

    Column ALBUM_IS_FINISHED = new Column("album_is_finished")//0=连载 1=完结
            .type(Type.INTEGER);

    Column ALBUM_FREE_TYPE = new Column("album_free_type")//0=所有集全付费 1=所有集免费 2=限时免费 3=可试听
            .type(Type.INTEGER);

    Column ALBUM_TOTAL_SKU_CNT = new Column("album_total_sku_cnt")//专辑总集数
            .type(Type.BIGINT);

    Column ALBUM_FREE_SKU_CNT = new Column("album_free_sku_cnt")//专辑总免费集数
            .type(Type.BIGINT);

    Column LAST_SKU_SKUID = new Column("last_sku_skuid")// 最后一集marketId
            .type(Type.TEXT);

    Column LAST_SKU_SEQNUM = new Column("last_sku_seqnum")// 最后一集市场集号
            .type(Type.BIGINT);

    Column LAST_SKU_TITLE = new Column("last_sku_title")//最后一集的标题
            .type(Type.TEXT);

    Column SPU_AUTHOR = new Column("spu_author")//作者，逗号分隔
            .type(Type.TEXT);

    Column SPU_FORMAT = new Column("spu_format")//格式，逗号分隔
            .type(Type.TEXT);

    Column SPU_IMG_ID = new Column("spu_img_id")//封面图
            .type(Type.TEXT);

    Column FIRST_SKU_DURATION = new Column("first_sku_duration")// 第一集的时长
            .type(Type.BIGINT);

    // 店铺相关
    Column SNAME = new Column("sname")//店铺名
            .type(Type.TEXT)
            .constraint(new NotNull());

    Column STYPE = new Column("stype")//品牌店铺服务类型(-1=无 0=百度网盘 1=智能钱包 2=创作者平台)
            .type(Type.INTEGER);

    Column SID = new Column("sid")//店铺id
            .type(Type.TEXT)
            .constraint(new NotNull());

    Column OLD_PRICE = new Column("old_price")//原始价格
            .type(Type.INTEGER);

    Column VIP_PRICE = new Column("vip_price")//vip 价格
            .type(Type.INTEGER);

    /**
     * PRICE and IS_FREE are both required, so a free item still needs a price value stored
     * alongside its flag.
     */
    Column PRICE = new Column("price")//当前价格
            .type(Type.INTEGER)
            .constraint(new NotNull());

    Column IS_FREE = new Column("is_free")//是否免费(0:不免费;1:免费)
            .type(Type.INTEGER)
            .constraint(new NotNull());

    Column TITLE = new Column("title")//标题
            .type(Type.TEXT);

    /**
     * desc is also an SQL keyword, so hand-written SQL that names this column has to quote it.
     */
    Column DESC = new Column("desc")//描述
            .type(Type.TEXT);

    /**
     * TYPE and CID are required integers, so a row without a product type or a category id fails
     * to insert.
     */
    Column TYPE = new Column("type")//商品类型
            .type(Type.INTEGER)
            .constraint(new NotNull());

    Column CID = new Column("cid")//类目id
            .type(Type.INTEGER)
            .constraint(new NotNull());

    Column TID = new Column("tid")//会员标记
            .type(Type.INTEGER);

    Column PREVIEW_TYPE = new Column("preview_type")//封面类型,0是头像,1是固定预览图
            .type(Type.INTEGER);

    Column STATUS = new Column("status")//商品状态  =-1 失效 , =1 正常
            .type(Type.INTEGER);

    Column PTYPE = new Column("ptype")//商品主体类型(0=商品，1=专辑，2=频道，3=节目)
            .type(Type.INTEGER);

    Column THUMBURL = new Column("thumburl")//图片
            .type(Type.TEXT);

    Column WIDTH = new Column("width")//图片宽度信息
            .type(Type.INTEGER);

    Column HEIGHT = new Column("height")//图片高度信息
            .type(Type.INTEGER);

    Column PLAY_COUNT = new Column("play_count")
            .type(Type.BIGINT);

    Column SOLD_COUNT = new Column("sold_count")//销量
            .type(Type.BIGINT);

    Column VIEW_COUNT = new Column("view_count")//阅读数
            .type(Type.BIGINT);

    Column CTIME = new Column("ctime")//创建时间戳
            .type(Type.BIGINT);

    Column MTIME = new Column("mtime")//修改时间戳
            .type(Type.BIGINT);

    Column P_ORIGIN = new Column("p_origin") // 数据来源(0=feed)
            .type(Type.TEXT);

    /**
     * Every column constant above is registered here, in an order different from their
     * declarations. A new column is only created if it is also added to this chain, and because
     * onCreate runs only for a fresh file, existing installs also need an upgrade step in the
     * database helper.
     */
    Table TABLE = new Table("feed_product")
            .column(P_ORIGIN)
            .column(ALBUM_FREE_TYPE)
            .column(SPU_AUTHOR)
            .column(PID)
            .column(TYPE)
            .column(MTIME)
            .column(TID)
            .column(ALBUM_TOTAL_SKU_CNT)
            .column(PRIVILEGE_INFO_TYPE)
            .column(ALBUM_IS_FINISHED)
            .column(PRICE)
            .column(PREVIEW_TYPE)
            .column(INTRO)
            .column(SLOGO)
            .column(CTIME)
            .column(HEIGHT)
            .column(SPU_COPYRIGHT)
            .column(ALBUM_FREE_SKU_CNT)
            .column(STYPE)
            .column(OLD_PRICE)
            .column(SPU_PODCASTERS)
            .column(FIRST_SKU_DURATION)
            .column(PLAY_COUNT)
            .column(SPU_DURATION)
            .column(LAST_SKU_SEQNUM)
            .column(_ID)
            .column(VIP_PRICE)
            .column(THUMBURL)
            .column(AID)
            .column(IS_TRIAL)
            .column(CHANNEL_ID)
            .column(DESC)
            .column(CID)
            .column(STATUS)
            .column(SOLD_COUNT)
            .column(EXTENSION)
            .column(PRIVILEGE_INFO_NEW_TYPE)
            .column(PROGRAM_ID)
            .column(PTYPE)
            .column(ATTENT_STATUS)
            .column(TITLE)
            .column(SID)
            .column(SPU_SOURCE)
            .column(SPU_IMG_ID)
            .column(LAST_SKU_TITLE)
            .column(SPU_AUTHORS)
            .column(HAS_BUY)
            .column(LAST_SKU_SKUID)
            .column(PRIVILEGE_INFO_DESC)
            .column(SNAME)
            .column(IS_FREE)
            .column(WIDTH)
            .column(SPU_FORMAT)
            .column(VIEW_COUNT);

    /**
     * The authority and the products path equal those registered in the database helper's MATCHER,
     * where this Uri maps to code PRODUCTS (0).
     */
    Uri PRODUCTS = Uri.parse("content://.trade.feed/products");
}
