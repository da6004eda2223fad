/*
 * Declares the child_audio_podcasters table, which holds one row for each podcaster name linked to
 * a pid and sku_id pair, together with its content URI under childaudios.
 */
package com.baidu.netdisk.tradeplatform.product.model;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;
import com.baidu.netdisk.kotlin.database.Unique;

public interface ChildAudioPodcastersContract {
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
     * IGNORE on pid, sku_id and podcaster_name keeps exact repeats out while still letting one
     * pair hold several names. For example, adding p1, s1, X twice leaves a single row. The string
     * names must follow the Column names if those are ever renamed.
     */
    Table TABLE = new Table("child_audio_podcasters")
            .column(SKU_ID)
            .column(PID)
            .column(PODCASTER_NAME)
            .column(_ID)
            .constraint(new Unique("IGNORE", new String[]{"pid", "sku_id", "podcaster_name"}));

    Uri CHILDAUDIOS_PODCASTERS =
            Uri.parse("content://.trade.album/childaudios/podcasters");
}
