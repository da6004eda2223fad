/*
 * Declares search_audio_cursor, a two-column table of required integer cid and page values with no
 * key or unique constraint, and the content URI under the search authority used to read it.
 */
package com.baidu.netdisk.tradeplatform.search;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;

public interface SearchAudioCursorContract {
    Column CID = new Column("cid")
            .type(Type.INTEGER)
            .constraint(new NotNull());
    Column PAGE = new Column("page")
            .type(Type.INTEGER)
            .constraint(new NotNull());

    Table TABLE = new Table("search_audio_cursor")
            .column(PAGE)
            .column(CID);

    Uri CURSORS_AUDIO = Uri.parse("content://.trade.search/cursors/audio");

}
