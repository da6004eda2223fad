/*
 * Declares the bought_images_skus table, in which every row links a uid to a pid and sku_id,
 * together with the content URI that goes with it.
 */
package com.baidu.netdisk.tradeplatform.product.model;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;
import com.baidu.netdisk.kotlin.database.Unique;

public interface BoughtImagesSkusContract {

    Column _ID = new Column("_id")
            .type(Type.INTEGER)
            .constraint(new PrimaryKey(true, null, null))
            .constraint(new NotNull());

    Column PID = new Column("pid")
            .type(Type.TEXT)
            .constraint(new NotNull());

    Column SKU_ID = new Column("sku_id")
            .type(Type.TEXT)
            .constraint(new NotNull());

    Column UID = new Column("uid")
            .type(Type.TEXT)
            .constraint(new NotNull());

    /**
     * Unique names its columns as strings, so renaming a Column above needs the same change here.
     * With IGNORE, inserting a pid, sku_id and uid triple that already exists keeps the stored row
     * and adds nothing.
     */
    Table TABLE = new Table("bought_images_skus")
            .column(UID)
            .column(PID)
            .column(SKU_ID)
            .column(_ID)
            .constraint(new Unique("IGNORE", new String[]{"pid", "sku_id", "uid"}));

    /**
     * Uri.parse keeps the * as a literal path segment and does not expand it.
     */
    Uri IMAGES_SKUS_BOUGHT =
            Uri.parse("content://.trade.detail/images/*/skus/bought");
}
