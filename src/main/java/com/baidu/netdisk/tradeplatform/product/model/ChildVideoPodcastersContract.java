/*
 * Declares child_video_podcasters, which holds one row per podcaster name of a child video, plus
 * its content Uri. Rows are keyed by the same pid and sku_id pair that identifies a child_video
 * row.
 */
package com.baidu.netdisk.tradeplatform.product.model;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;
import com.baidu.netdisk.kotlin.database.Unique;

/**
 * 课程Podcasters
 *
 */
public interface ChildVideoPodcastersContract {
    Column _ID = new Column("_id").type(Type.INTEGER).constraint(new PrimaryKey(
            true, null, null)).constraint(new NotNull());
    Column SKU_ID = new Column("sku_id").type(Type.TEXT).constraint(new NotNull());
    Column PID = new Column("pid").type(Type.TEXT).constraint(new NotNull());
    Column PODCASTER_NAME = new Column("podcaster_name").type(Type.TEXT).constraint(new NotNull());

    /**
     * The unique key spans all three data columns with SQLite's IGNORE policy. Inserting a name
     * already stored for that pid and sku_id is therefore skipped without error, and the first row
     * stays.
     */
    Table TABLE = new Table("child_video_podcasters")
            .column(SKU_ID)
            .column(PID)
            .column(PODCASTER_NAME)
            .column(_ID)
            .constraint(new Unique("IGNORE", new String[]{"pid", "sku_id", "podcaster_name"}));

    Uri CHILDVIDEOS_PODCASTERS = Uri.parse("content://.trade.album/childvideos/podcasters");

}
