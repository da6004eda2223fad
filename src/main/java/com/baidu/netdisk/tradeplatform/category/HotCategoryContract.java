/*
 * Same schema as all_category but in a separate hot_category table, exposed under the same
 * .trade.category authority with path "hot".
 */
package com.baidu.netdisk.tradeplatform.category;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;
import com.baidu.netdisk.kotlin.database.Unique;

public interface HotCategoryContract {

    Column _ID = new Column("_id").type(Type.INTEGER).constraint(new PrimaryKey(true, null, null)).constraint(
            new NotNull());

    Column TYPE = new Column("type").type(Type.INTEGER).constraint(new NotNull());

    Column CID = new Column("cid").type(Type.INTEGER).constraint(new NotNull());

    Column VALUE = new Column("value").type(Type.TEXT).constraint(new NotNull());

    /**
     * REPLACE on (type, cid) keeps a single row per pair: the latest insert for a pair overwrites
     * the earlier value, as in all_category.
     */
    Table TABLE = new Table("hot_category").column(_ID).column(TYPE).column(VALUE).column(CID).constraint(new Unique
                                               ("REPLACE", new String[]{"type", "cid"}));

    Uri HOT = Uri.parse("content://.trade.category/hot");
}
