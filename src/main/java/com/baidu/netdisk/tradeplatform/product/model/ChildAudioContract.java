/*
 * Declares the child_audio table, one row per pid and sku_id pair, and the content URI for the
 * childaudios collection. Each row holds an item's title, prices, flags, durations, media size and
 * dimensions, counters and timestamps. Each Column pairs a name with a storage type and, for most
 * of them, a NotNull constraint. TABLE gathers them into one definition with a replacing unique
 * key. Author and podcaster names are also kept one per row in the child_audio_authors and
 * child_audio_podcasters tables, which are keyed by the same pid and sku_id.
 */
package com.baidu.netdisk.tradeplatform.product.model;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;
import com.baidu.netdisk.kotlin.database.Unique;

public interface ChildAudioContract {
    /**
     * _id is the integer primary key. It is separate from the pid and sku_id pair that TABLE makes
     * unique.
     */
    Column _ID = new Column("_id")
            .type(Type.INTEGER)
            .constraint(new PrimaryKey(true, null, null))
            .constraint(new NotNull());

    Column PID = new Column("pid")
            .type(Type.TEXT)
            .constraint(new NotNull());

    Column SKU_ID = new Column("sku_id")
            .type(Type.TEXT)
            .constraint(new NotNull());

    Column OID = new Column("oid")
            .type(Type.TEXT)
            .constraint(new NotNull());

    Column EXPIRE = new Column("expire")
            .type(Type.BIGINT)
            .constraint(new NotNull());

    Column TITLE = new Column("title")
            .type(Type.TEXT)
            .constraint(new NotNull());

    Column TID = new Column("tid")
            .type(Type.INTEGER)
            .constraint(new NotNull());

    Column PREVIEW_TYPE = new Column("preview_type")
            .type(Type.INTEGER)
            .constraint(new NotNull());

    Column DESC = new Column("desc")
            .type(Type.TEXT)
            .constraint(new NotNull());

    Column OLD_PRICE = new Column("old_price")
            .type(Type.BIGINT)
            .constraint(new NotNull());

    Column PRICE = new Column("price")
            .type(Type.BIGINT)
            .constraint(new NotNull());

    Column IS_FREE = new Column("is_free")
            .type(Type.INTEGER)
            .constraint(new NotNull());

    Column IS_TRIAL = new Column("is_trial")
            .type(Type.INTEGER)
            .constraint(new NotNull());

    /**
     * IS_FREE and IS_TRIAL are NOT NULL integers, but HAS_BUY is a BOOLEAN column with no NotNull,
     * so a row may leave it null.
     */
    Column HAS_BUY = new Column("has_buy")
            .type(Type.BOOLEAN);

    /**
     * AUTHORS and PODCASTERS are nullable BLOB columns. The per-name rows for the same item are
     * stored in the separate authors and podcasters tables.
     */
    Column AUTHORS = new Column("authors")
            .type(Type.BLOB);

    Column PODCASTERS = new Column("podcasters")
            .type(Type.BLOB);

    Column DURATION = new Column("duration")
            .type(Type.BIGINT)
            .constraint(new NotNull());

    Column FREE_DURATION = new Column("free_duration")
            .type(Type.BIGINT)
            .constraint(new NotNull());

    /**
     * SOURCE through SPU_TITLE carry no NotNull, and neither do GENERAL_TYPE, FORMAT, THUMBURL,
     * WIDTH and HEIGHT, so an insert may leave any of them out.
     */
    Column SOURCE = new Column("source")
            .type(Type.TEXT);

    Column CHANNEL_ID = new Column("channel_id")
            .type(Type.TEXT);

    Column PROGRAM_ID = new Column("program_id")
            .type(Type.TEXT);

    Column SPU_TITLE = new Column("spu_title")
            .type(Type.TEXT);

    Column SEQNUM = new Column("seqnum")
            .type(Type.BIGINT)
            .constraint(new NotNull());

    Column GENERAL_TYPE = new Column("general_type")
            .type(Type.TEXT);

    Column FORMAT = new Column("format")
            .type(Type.TEXT);

    Column SIZE = new Column("size")
            .type(Type.BIGINT)
            .constraint(new NotNull());

    Column THUMBURL = new Column("thumburl")
            .type(Type.TEXT);

    Column WIDTH = new Column("width")
            .type(Type.INTEGER);

    Column HEIGHT = new Column("height")
            .type(Type.INTEGER);

    Column SOLD_COUNT = new Column("sold_count")
            .type(Type.BIGINT)
            .constraint(new NotNull());

    Column VIEW_COUNT = new Column("view_count")
            .type(Type.BIGINT)
            .constraint(new NotNull());

    Column PLAY_COUNT = new Column("play_count")
            .type(Type.BIGINT)
            .constraint(new NotNull());

    Column CTIME = new Column("ctime")
            .type(Type.BIGINT)
            .constraint(new NotNull());

    Column MTIME = new Column("mtime")
            .type(Type.BIGINT)
            .constraint(new NotNull());

    /**
     * Columns are added in this call order, which differs from the field order above. The unique
     * key names pid and sku_id as strings that must match the Column names. With REPLACE,
     * inserting a row whose pid and sku_id already exist deletes the old row before inserting, so
     * no value from the old row carries over into the new one.
     */
    Table TABLE = new Table("child_audio")
            .column(SEQNUM)
            .column(PROGRAM_ID)
            .column(PID)
            .column(OID)
            .column(SOURCE)
            .column(TITLE)
            .column(MTIME)
            .column(TID)
            .column(DURATION)
            .column(PREVIEW_TYPE)
            .column(PRICE)
            .column(CTIME)
            .column(HEIGHT)
            .column(OLD_PRICE)
            .column(FORMAT)
            .column(SKU_ID)
            .column(FREE_DURATION)
            .column(PLAY_COUNT)
            .column(HAS_BUY)
            .column(GENERAL_TYPE)
            .column(SIZE)
            .column(EXPIRE)
            .column(IS_FREE)
            .column(WIDTH)
            .column(SPU_TITLE)
            .column(_ID)
            .column(THUMBURL)
            .column(IS_TRIAL)
            .column(CHANNEL_ID)
            .column(PODCASTERS)
            .column(VIEW_COUNT)
            .column(DESC)
            .column(AUTHORS)
            .column(SOLD_COUNT)
            .constraint(new Unique("REPLACE", new String[]{"pid", "sku_id"}));

    Uri CHILDAUDIOS =
            Uri.parse("content://.trade.album/childaudios");
}
