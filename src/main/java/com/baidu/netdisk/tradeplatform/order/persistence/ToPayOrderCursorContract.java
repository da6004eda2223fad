/*
 * Declares to_pay_order_cursor, a table of required text cursors keyed by an integer _id.
 * CURSORS_TOPLAY addresses it, using the path segment toplay under cursors.
 */
package com.baidu.netdisk.tradeplatform.order.persistence;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;

public interface ToPayOrderCursorContract {
    Column _ID=new Column("_id").type(Type.INTEGER).constraint(new PrimaryKey(true,null,null)).constraint(new NotNull());
    /**
     * NotNull makes cursor mandatory on every insert.
     */
    Column CURSOR=new Column("cursor").type(Type.TEXT).constraint(new NotNull());
    Table TABLE=new Table("to_pay_order_cursor").column(CURSOR).column(_ID);
    Uri CURSORS_TOPLAY = Uri.parse("content://.trade.order/cursors/toplay");
}
