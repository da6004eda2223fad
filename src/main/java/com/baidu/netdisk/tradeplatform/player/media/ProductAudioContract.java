/*
 * Declares the product_audio table's schema as static Column and Table constants, plus the content
 * URI that reaches it. Each Column fixes a name and an SQL type, and where chained, a NOT NULL or
 * primary-key constraint. TABLE gathers all 21 columns so the database helper can create the table
 * in its onCreate. The URI path product_audio_items is the one TradePlatformPlayerDatabase.MATCHER
 * maps to code PRODUCT_AUDIO_ITEMS.
 */
package com.baidu.netdisk.tradeplatform.player.media;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;

public interface ProductAudioContract {

    Column SKUID = new Column("skuid").type(Type.TEXT).constraint(new NotNull());

    Column PID = new Column("pid").type(Type.TEXT).constraint(new NotNull());

    Column PTYPE = new Column("ptype").type(Type.INTEGER).constraint(new NotNull());

    Column RESOURCE = new Column("resource").type(Type.INTEGER).constraint(new NotNull());

    Column PURCHASED = new Column("purchased").type(Type.INTEGER).constraint(new NotNull());

    Column TRIAL = new Column("trial").type(Type.INTEGER).constraint(new NotNull());

    /**
     * The two qt_ columns and p_origin, url, title, desc, cover_url, privilege_type and sid carry
     * no NotNull, so rows may leave them empty; every other column must be supplied on insert.
     */
    Column QT_CHANNELID = new Column("qt_channelid").type(Type.TEXT);

    Column QT_PROGRAMID = new Column("qt_programid").type(Type.TEXT);

    /**
     * _id is the only primary key column; the primary-key and NOT NULL constraints are both
     * chained onto this one Column.
     */
    Column _ID = new Column("_id").type(Type.INTEGER).constraint(new PrimaryKey(true, null, null))
            .constraint(new NotNull());

    Column POSITION = new Column("position").type(Type.INTEGER).constraint(new NotNull());

    Column SHOW_POSITION = new Column("show_position").type(Type.INTEGER).constraint(new NotNull());

    Column P_ORIGIN = new Column("p_origin").type(Type.TEXT);

    Column PLAY_ID = new Column("play_id").type(Type.TEXT).constraint(new NotNull());

    Column ALBUM_ID = new Column("album_id").type(Type.TEXT).constraint(new NotNull());

    Column URL = new Column("url").type(Type.TEXT);

    Column TITLE = new Column("title").type(Type.TEXT);

    Column DESC = new Column("desc").type(Type.TEXT);

    Column DURATION = new Column("duration").type(Type.BIGINT).constraint(new NotNull());

    Column COVER_URL = new Column("cover_url").type(Type.TEXT);

    Column PRIVILEGE_TYPE = new Column("privilege_type").type(Type.INTEGER);

    Column SID = new Column("sid").type(Type.TEXT);

    /**
     * Every declared column is passed to the table exactly once; a new Column constant does not
     * reach the schema until it is also chained here.
     */
    Table TABLE = new Table("product_audio").column(SHOW_POSITION).column(P_ORIGIN).column(PRIVILEGE_TYPE)
            .column(COVER_URL).column(RESOURCE).column(PID).column(PTYPE).column(TITLE).column(TRIAL)
            .column(QT_CHANNELID).column(QT_PROGRAMID).column(URL).column(SID).column(DURATION).column(PLAY_ID)
            .column(PURCHASED).column(ALBUM_ID).column(_ID).column(POSITION).column(SKUID).column(DESC);

    Uri PRODUCT_AUDIO_ITEMS = Uri.parse("content://.trade.player/product_audio_items");

}
