/*
 * Declares image_spec, a table of named spec entries that each require a parent_id, plus its
 * content Uri. Its key is a column named id declared with PrimaryKey(false, ...) rather than the
 * _id used by the other tables. No unique constraint covers name or parent_id.
 */
package com.baidu.netdisk.tradeplatform.product.model;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;

/**
 *
 * 图文类规格属性
 *
 */

public interface ImageSpecContract {

    Column ID = new Column("id").type(Type.INTEGER).constraint(new PrimaryKey(false, null, null)).constraint(new NotNull());
    Column NAME = new Column("name").type(Type.TEXT).constraint(new NotNull());
    Column PARENT_ID = new Column("parent_id").type(Type.INTEGER).constraint(new NotNull());

    Table TABLE = new Table("image_spec")
            .column(PARENT_ID)
            .column(NAME)
            .column(ID);

    Uri SPECS_IMAGE = Uri.parse("content://.trade.detail/specs/image");

}
