/*
 * Declares the video_play_record table and its content URI, mirroring the audio record contract
 * without show_position. All 12 columns go into TABLE, which the database helper creates in
 * onCreate, and the URI path matches code VIDEO_RECORD in its MATCHER.
 */
package com.baidu.netdisk.tradeplatform.player.record;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;
import com.baidu.netdisk.kotlin.database.Unique;

public interface VideoPlayRecordContract {

    Column _ID = new Column("_id").type(Type.INTEGER).constraint(new PrimaryKey(true, null, null))
            .constraint(new NotNull());

    Column PID = new Column("pid").type(Type.TEXT).constraint(new NotNull());

    Column SKUID = new Column("skuid").type(Type.TEXT).constraint(new NotNull());

    Column PTYPE = new Column("ptype").type(Type.INTEGER).constraint(new NotNull());

    Column TITLE = new Column("title").type(Type.TEXT);

    /**
     * title and position are the only columns without NotNull, so every other value must be
     * supplied on insert.
     */
    Column POSITION = new Column("position").type(Type.INTEGER);

    Column PLAY_DATE = new Column("play_date").type(Type.BIGINT).constraint(new NotNull());

    Column PLAY_ID = new Column("play_id").type(Type.TEXT).constraint(new NotNull());

    Column ALBUM_ID = new Column("album_id").type(Type.TEXT).constraint(new NotNull());

    Column RATE = new Column("rate").type(Type.BIGINT).constraint(new NotNull());

    Column DURATION = new Column("duration").type(Type.BIGINT).constraint(new NotNull());

    Column STATUS = new Column("status").type(Type.INTEGER).constraint(new NotNull());

    /**
     * As with audio records, the REPLACE unique pair on play_id and album_id keeps at most one row
     * per pair: a later insert with the same pair replaces the earlier row.
     */
    Table TABLE = new Table("video_play_record").column(DURATION).column(PLAY_ID).column(RATE).column(PLAY_DATE)
            .column(PID).column(PTYPE).column(ALBUM_ID).column(_ID).column(POSITION).column(TITLE).column(SKUID)
            .column(STATUS)
            .constraint(new Unique("REPLACE", new String[]{"play_id", "album_id"}));

    Uri VIDEO_RECORD = Uri.parse("content://.trade.player/video_record");

}
