/*
 * Declares the bought_audio_order_cursor table, holding a NotNull text cursor beside an integer
 * primary-key _id, and its content Uri.
 */
package com.baidu.netdisk.tradeplatform.order.persistence;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;

public interface BoughtAudioOrderCursorContract {

    Column _ID =
            new Column("_id").type(Type.INTEGER).constraint(new PrimaryKey(true, null, null)).constraint(new NotNull());
    Column CURSOR = new Column("cursor").type(Type.TEXT).constraint(new NotNull());

    /**
     * The Table is declared after both columns because its initializer reads them.
     */
    Table TABLE = new Table("bought_audio_order_cursor").column(CURSOR).column(_ID);

    Uri CURSORS_BOUGHT_AUDIO = Uri.parse("content://.trade.order/cursors/bought/audio");
}
