/*
 * Defines the sub_hall_image_list_cursor table, which keeps one page number per cid and tid pair,
 * and the content URI that TradePlatformSubHallDatabase.MATCHER resolves to CURSORS_IMAGE (3).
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
 * Description: Sub hall image list cursor metadata
 */
public interface SubHallImageListCursorContract {

    Column _ID = new Column("_id").type(Type.INTEGER).constraint(new PrimaryKey(true, null, null))
            .constraint(new NotNull());
    Column CID = new Column("cid").type(Type.INTEGER).constraint(new NotNull());
    Column TID = new Column("tid").type(Type.INTEGER).constraint(new NotNull());
    Column PAGE = new Column("page").type(Type.INTEGER).constraint(new NotNull());

    /**
     * The table-level unique constraint on cid and tid, with REPLACE, keeps at most one row per
     * pair. For example, inserting cid 3, tid 1, page 2 and then cid 3, tid 1, page 3 leaves a
     * single row, with page 3.
     */
    Table TABLE = new Table("sub_hall_image_list_cursor")
            .column(_ID)
            .column(PAGE)
            .column(TID)
            .column(CID)
            .constraint(new Unique("REPLACE", new String[]{"cid", "tid"}));

    Uri CURSORS_IMAGE = Uri.parse("content://.trade.subhall/cursors/image");
}
