/*
 * Declares the product_video table's schema and the content URI that reaches it, in the same
 * builder style as the audio contract. Unlike that contract it adds trial_duration and has no
 * show_position or qt_ columns. All 19 columns are gathered into TABLE, which the database helper
 * creates in onCreate, and the URI path matches code PRODUCT_VIDEO_ITEMS in
 * TradePlatformPlayerDatabase.MATCHER.
 */
package com.baidu.netdisk.tradeplatform.player.media;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;

public interface ProductVideoContract {

    Column SKUID = new Column("skuid").type(Type.TEXT).constraint(new NotNull());

    Column PID = new Column("pid").type(Type.TEXT).constraint(new NotNull());

    Column PTYPE = new Column("ptype").type(Type.INTEGER).constraint(new NotNull());

    Column RESOURCE = new Column("resource").type(Type.INTEGER).constraint(new NotNull());

    Column PURCHASED = new Column("purchased").type(Type.INTEGER).constraint(new NotNull());

    Column TRIAL = new Column("trial").type(Type.INTEGER).constraint(new NotNull());

    /**
     * trial_duration is a required BIGINT, so every inserted video row must supply it; the audio
     * table has no such column.
     */
    Column TRIAL_DURATION = new Column("trial_duration").type(Type.BIGINT).constraint(new NotNull());

    Column POSITION = new Column("position").type(Type.INTEGER).constraint(new NotNull());

    Column _ID = new Column("_id").type(Type.INTEGER).constraint(new PrimaryKey(true, null, null))
            .constraint(new NotNull());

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
     * TABLE must list each Column once; a Column constant left out of this chain is never created
     * in the database.
     */
    Table TABLE = new Table("product_video").column(P_ORIGIN).column(PRIVILEGE_TYPE).column(COVER_URL)
            .column(RESOURCE).column(PID).column(PTYPE).column(TITLE).column(TRIAL).column(URL).column(SID)
            .column(DURATION).column(PLAY_ID).column(PURCHASED).column(ALBUM_ID).column(POSITION).column(_ID)
            .column(SKUID).column(TRIAL_DURATION).column(DESC);

    Uri PRODUCT_VIDEO_ITEMS = Uri.parse("content://.trade.player/product_video_items");

}
