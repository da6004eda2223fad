/*
 * Declares search_document_cursor, with required integer page and cid columns and no key, so the
 * schema itself allows repeated pairs, plus the content URI under the search authority used for
 * document cursors.
 */
package com.baidu.netdisk.tradeplatform.search;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;

public interface SearchDocumentCursorContract {
    Column CID = new Column("cid")
            .type(Type.INTEGER)
            .constraint(new NotNull());
    Column PAGE = new Column("page")
            .type(Type.INTEGER)
            .constraint(new NotNull());

    Table TABLE = new Table("search_document_cursor")
            .column(PAGE)
            .column(CID);

    Uri CURSORS_DOCUMENT = Uri.parse("content://.trade.search/cursors/document");
}
