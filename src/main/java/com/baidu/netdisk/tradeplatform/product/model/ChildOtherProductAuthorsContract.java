/*
 * Declares the child_other_product_authors table, which holds one row per author name attached to
 * a pid and sku_id pair, together with its content URI under childotherproducts.
 */
package com.baidu.netdisk.tradeplatform.product.model;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;
import com.baidu.netdisk.kotlin.database.Unique;

public interface ChildOtherProductAuthorsContract {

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
     * With IGNORE on pid, sku_id and author_name, a repeated triple is skipped and different names
     * for the same pair each get a row. For example, p1, s1, A twice gives one row, and adding p1,
     * s1, B gives two.
     */
    Table TABLE = new Table("child_other_product_authors")
            .column(AUTHOR_NAME)
            .column(SKU_ID)
            .column(PID)
            .column(_ID)
            .constraint(new Unique("IGNORE", new String[]{"pid", "sku_id", "author_name"}));

    Uri CHILDOTHERPRODUCTS_AUTHORS =
            Uri.parse("content://.trade.album/childotherproducts/authors");
}
