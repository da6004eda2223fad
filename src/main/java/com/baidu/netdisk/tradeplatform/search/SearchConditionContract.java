/*
 * Declares the search_condition table, which pairs a required price_name text with a required
 * price_range text under an integer _id. Its URI sits under a config authority rather than the
 * search one.
 */
package com.baidu.netdisk.tradeplatform.search;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;

public interface SearchConditionContract {

    public static final Column _ID = new Column("_id")
            .type(Type.INTEGER)
            .constraint(new PrimaryKey(true, null, null))
            .constraint(new NotNull());

    public static final Column PRICE_NAME = new Column("price_name")
            .type(Type.TEXT)
            .constraint(new NotNull());

    /**
     * Stored as TEXT, so a range is kept exactly as written, and any parsing happens in the code
     * that reads it.
     */
    public static final Column PRICE_RANGE = new Column("price_range")
            .type(Type.TEXT)
            .constraint(new NotNull());

    public static final Table TABLE = new Table("search_condition")
            .column(PRICE_NAME)
            .column(PRICE_RANGE)
            .column(_ID);

    public static final Uri CONFIG_CONDITION = Uri.parse("content://.trade.config/config/condition");
}
