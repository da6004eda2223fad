/*
 * Declares the bought_document_order_cursor table, holding a NotNull text cursor next to an
 * integer primary-key _id, together with its content Uri.
 */
package com.baidu.netdisk.tradeplatform.order.persistence;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;

public interface BoughtDocumentOrderCursorContract {

    Column _ID =
            new Column("_id").type(Type.INTEGER).constraint(new PrimaryKey(true, null, null)).constraint(new NotNull());
    Column CURSOR = new Column("cursor").type(Type.TEXT).constraint(new NotNull());

    /**
     * The Table follows both columns because its initializer reads them.
     */
    Table TABLE = new Table("bought_document_order_cursor").column(CURSOR).column(_ID);

    Uri CURSORS_BOUGHT_DOCUMENT =
            Uri.parse("content://.trade.order/cursors/bought/document");
}
