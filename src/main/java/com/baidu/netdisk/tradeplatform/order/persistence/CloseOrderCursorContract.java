/*
 * Declares close_order_cursor, a two-column table pairing an integer _id key with a non-null text
 * cursor. The Uri under cursors/close addresses it, beside the other cursor tables.
 */
package com.baidu.netdisk.tradeplatform.order.persistence;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;

public interface CloseOrderCursorContract {
    Column _ID=new Column("_id").type(Type.INTEGER).constraint(new PrimaryKey(true,null,null)).constraint(new NotNull());
    /**
     * NotNull means a row cannot be stored without a cursor string.
     */
    Column CURSOR=new Column("cursor").type(Type.TEXT).constraint(new NotNull());
    Table TABLE=new Table("close_order_cursor").column(CURSOR).column(_ID);
    Uri CURSORS_CLOSE=Uri.parse("content://.trade.order/cursors/close");
}
