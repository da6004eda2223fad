/*
 * Declares the child_audio_authors table, which holds one row for each author name attached to a
 * pid and sku_id pair, together with its content URI under childaudios.
 */
package com.baidu.netdisk.tradeplatform.product.model;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;
import com.baidu.netdisk.kotlin.database.Unique;

public interface ChildAudioAuthorsContract {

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
     * Unique with IGNORE on pid, sku_id and author_name lets one pair carry many names but drops
     * exact repeats. Inserting p1, s1, A twice keeps one row, while p1, s1, B adds a second row
     * for the same pair.
     */
    Table TABLE = new Table("child_audio_authors")
            .column(AUTHOR_NAME)
            .column(SKU_ID)
            .column(PID)
            .column(_ID)
            .constraint(new Unique("IGNORE", new String[]{"pid", "sku_id", "author_name"}));

    Uri CHILDAUDIOS_AUTHORS =
            Uri.parse("content://.trade.album/childaudios/authors");
}
