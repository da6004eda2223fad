/*
 * Describes the image_type_category table mapping a required tid to a text value, plus the content
 * URI that serves it.
 */
package com.baidu.netdisk.tradeplatform.category;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;
import com.baidu.netdisk.kotlin.database.Unique;

public interface ImageTypeCategoryContract {

    Column _ID = new Column("_id").type(Type.INTEGER).constraint(new PrimaryKey(true, null, null)).constraint(
            new NotNull());

    /**
     * IGNORE, unlike the REPLACE keys of the other category tables: an insert with a tid already
     * present is skipped and the first stored value stays.
     */
    Column TID = new Column("tid").type(Type.INTEGER).constraint(new Unique("IGNORE", null)).constraint(new NotNull());

    Column VALUE = new Column("value").type(Type.TEXT).constraint(new NotNull());

    Table TABLE = new Table("image_type_category").column(_ID).column(VALUE).column(TID);

    Uri IMAGE_TYPE = Uri.parse("content://.trade.category/image/type");
}
