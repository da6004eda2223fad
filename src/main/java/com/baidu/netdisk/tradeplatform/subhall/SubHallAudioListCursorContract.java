/*
 * Declares the sub_hall_audio_list_cursor table, which holds a page number per cid, together with
 * its content URI.
 */
package com.baidu.netdisk.tradeplatform.subhall;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;
import com.baidu.netdisk.kotlin.database.Unique;

/**
 * 主会场推荐列表，展示的是audio item
 */
public interface SubHallAudioListCursorContract {

    Column _ID = new Column("_id").type(Type.INTEGER)
            .constraint(new PrimaryKey(true, null, null))
            .constraint(new NotNull());

    /**
     * cid is unique with the REPLACE option, so saving a page for a cid that already has one
     * replaces the old row. This leaves at most one page per cid.
     */
    Column CID = new Column("cid").type(Type.INTEGER)
            .constraint(new Unique("REPLACE", null))
            .constraint(new NotNull());
    Column PAGE = new Column("page").type(Type.INTEGER)
            .constraint(new NotNull());

    Table TABLE = new Table("sub_hall_audio_list_cursor")
            .column(_ID)
            .column(PAGE)
            .column(CID);

    /**
     * Content URI for this table, under authority .trade.subhall and path cursors/audio.
     */
    Uri CURSORS_AUDIO = Uri.parse("content://.trade.subhall/cursors/audio");

}
