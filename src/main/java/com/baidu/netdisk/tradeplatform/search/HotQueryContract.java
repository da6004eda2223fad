/*
 * Defines the hot_query table schema, which is an integer id plus a required text key, together
 * with the content URI used to reach it. TABLE is assembled from the two Column constants above it
 * when the interface initializes.
 */
package com.baidu.netdisk.tradeplatform.search;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;

public interface HotQueryContract {

    public static final Column _ID = new Column("_id")
            .type(Type.INTEGER)
            .constraint(new PrimaryKey(true, null, null))
            .constraint(new NotNull());

    public static final Column KEY = new Column("key")
            .type(Type.TEXT)
            .constraint(new NotNull());

    public static final Table TABLE = new Table("hot_query")
            .column(_ID)
            .column(KEY);

    public static final Uri HOT = Uri.parse("content://.trade.search/hot");
}
