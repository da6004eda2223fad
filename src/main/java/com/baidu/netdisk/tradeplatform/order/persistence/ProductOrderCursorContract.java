/*
 * Declares product_order_cursor: an integer _id primary key and a required text cursor column. The
 * cursors Uri addresses it, and it is the parent path of the close and toplay cursor Uris.
 */
package com.baidu.netdisk.tradeplatform.order.persistence;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;

public interface ProductOrderCursorContract {
    Column _ID=new Column("_id").type(Type.INTEGER).constraint(new PrimaryKey(true,null,null)).constraint(new NotNull());
    /**
     * A row is refused if cursor is missing.
     */
    Column CURSOR=new Column("cursor").type(Type.TEXT).constraint(new NotNull());
    Table TABLE=new Table("product_order_cursor").column(CURSOR).column(_ID);
    Uri CURSORS=Uri.parse("content://.trade.order/cursors");
}
