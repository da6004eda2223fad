/*
 * Declares skus_specs, a link table pairing a spec_id with a sku_id, plus its content Uri. spec_id
 * is INTEGER like image_spec's id, and sku_id is TEXT like the sku_id in images_skus. Besides _id,
 * no unique key covers the pair.
 */
package com.baidu.netdisk.tradeplatform.product.model;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;

/**
 * 图文类sku规格
 *
 */

public interface SkusSpecsContract {

    Column _ID = new Column("_id").type(Type.INTEGER).constraint(new PrimaryKey(true,null,null)).constraint(new NotNull());
    Column SPEC_ID = new Column("spec_id").type(Type.INTEGER).constraint(new NotNull());
    Column SKU_ID = new Column("sku_id").type(Type.TEXT).constraint(new NotNull());

    Table TABLE = new Table("skus_specs")
            .column(SPEC_ID)
            .column(SKU_ID)
            .column(_ID);

    Uri SKUS_SPECS = Uri.parse("content://.trade.detail/skus/*/specs");

}
