/*
 * Declares the child_other_product_podcasters table, which holds one row for each podcaster name
 * linked to a pid and sku_id pair, together with its content URI under childotherproducts.
 */
package com.baidu.netdisk.tradeplatform.product.model;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;
import com.baidu.netdisk.kotlin.database.Unique;

public interface ChildOtherProductPodcastersContract {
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

    Column PODCASTER_NAME = new Column("podcaster_name")
            .type(Type.TEXT)
            .constraint(new NotNull());

    /**
     * Unique with IGNORE on pid, sku_id and podcaster_name drops an exact repeat and allows
     * several names per pair. For example, inserting p1, s1, X twice leaves one row. The listed
     * strings must match the Column names defined above.
     */
    Table TABLE = new Table("child_other_product_podcasters")
            .column(SKU_ID)
            .column(PID)
            .column(PODCASTER_NAME)
            .column(_ID)
            .constraint(new Unique("IGNORE", new String[]{"pid", "sku_id", "podcaster_name"}));

    Uri CHILDOTHERPRODUCTS_PODCASTERS =
            Uri.parse("content://.trade.album/childotherproducts/podcasters");
}
