/*
 * Describes the search_image_cursor table, with two non-null integer columns page and cid, and its
 * content URI; TradePlatformSearchDatabase creates this table and maps the cursors/image path to
 * CURSORS_IMAGE.
 */
package com.baidu.netdisk.tradeplatform.search;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;

public interface SearchImageCursorContract {

    Column CID = new Column("cid")
            .type(Type.INTEGER).constraint(new NotNull());

    Column PAGE = new Column("page")
            .type(Type.INTEGER).constraint(new NotNull());

    Table TABLE = new Table("search_image_cursor")
            .column(PAGE)
            .column(CID);

    Uri CURSORS_IMAGE = Uri.parse("content://.trade.search/cursors/image");

}
