/*
 * Declares the audio_play_record table, its content URI and a shutdown URI, using the same Column
 * and Table builders as the product contracts. All 13 columns are gathered into TABLE, which the
 * database helper creates in onCreate.
 */
package com.baidu.netdisk.tradeplatform.player.record;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;
import com.baidu.netdisk.kotlin.database.Unique;

public interface AudioPlayRecordContract {

    Column _ID = new Column("_id").type(Type.INTEGER).constraint(new PrimaryKey(true, null, null))
            .constraint(new NotNull());

    Column PID = new Column("pid").type(Type.TEXT).constraint(new NotNull());

    Column SKUID = new Column("skuid").type(Type.TEXT).constraint(new NotNull());

    Column PTYPE = new Column("ptype").type(Type.INTEGER).constraint(new NotNull());

    Column TITLE = new Column("title").type(Type.TEXT);

    /**
     * title, position and show_position are the only nullable columns; position and show_position
     * are required in product_audio, but a record may be saved without them.
     */
    Column POSITION = new Column("position").type(Type.INTEGER);

    Column SHOW_POSITION = new Column("show_position").type(Type.INTEGER);

    Column PLAY_DATE = new Column("play_date").type(Type.BIGINT).constraint(new NotNull());

    Column PLAY_ID = new Column("play_id").type(Type.TEXT).constraint(new NotNull());

    Column ALBUM_ID = new Column("album_id").type(Type.TEXT).constraint(new NotNull());

    Column RATE = new Column("rate").type(Type.BIGINT).constraint(new NotNull());

    Column DURATION = new Column("duration").type(Type.BIGINT).constraint(new NotNull());

    Column STATUS = new Column("status").type(Type.INTEGER).constraint(new NotNull());

    /**
     * The unique pair play_id plus album_id uses REPLACE as its conflict action. In SQLite,
     * inserting a second row with the same pair deletes the earlier row rather than failing, so
     * one record is kept per pair.
     */
    Table TABLE = new Table("audio_play_record").column(SHOW_POSITION).column(PID).column(PTYPE).column(TITLE)
            .column(DURATION).column(PLAY_ID).column(RATE).column(PLAY_DATE).column(ALBUM_ID).column(_ID)
            .column(POSITION).column(SKUID).column(STATUS)
            .constraint(new Unique("REPLACE", new String[]{"play_id", "album_id"}));

    Uri AUDIO_RECORD = Uri.parse("content://.trade.player/audio_record");

    /**
     * The shutdown path maps to code SHUTDOWN in the database's MATCHER but has no table of its
     * own here.
     */
    Uri SHUTDOWN = Uri.parse("content://.trade.player/shutdown");

}
