/*
 * Declares the child_video_authors table, which holds one row for each author name attached to a
 * pid and sku_id pair, together with its content URI under childvideos.
 */
package com.baidu.netdisk.tradeplatform.product.model;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;
import com.baidu.netdisk.kotlin.database.Unique;

public interface ChildVideoAuthorsContract {
    Column _ID = new Column("_id")
            .type(Type.INTEGER)
            .constraint(new PrimaryKey(true, null, null))
            .constraint(new NotNull());

    Column SKU_ID = new Column("sku_id")
            .type(Type.TEXT)
            .constraint(new NotNull());

    Column PID = new Column("pid")
            .type(Type.TEXT)
            .constraint(new NotNull());

    Column AUTHOR_NAME = new Column("author_name")
            .type(Type.TEXT)
            .constraint(new NotNull());

    /**
     * IGNORE on pid, sku_id and author_name keeps one row per distinct triple. For example,
     * inserting p1, s1, A twice keeps one row, and p1, s1, B adds another. These string names must
     * track any rename of the Columns.
     */
    Table TABLE = new Table("child_video_authors")
            .column(AUTHOR_NAME)
            .column(SKU_ID)
            .column(PID)
            .column(_ID)
            .constraint(new Unique("IGNORE", new String[]{"pid", "sku_id", "author_name"}));

    Uri CHILDVIDEOS_AUTHORS =
            Uri.parse("content://.trade.album/childvideos/authors");
}
