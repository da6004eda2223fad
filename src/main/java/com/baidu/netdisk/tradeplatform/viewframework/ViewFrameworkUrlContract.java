/*
 * Declares the schema of the view_framework_url SQLite table as typed, constrained Column objects,
 * assembles them into a Table, and gives the content URI for its rows. The table's unique key on
 * (u_id, v_id) uses REPLACE conflict handling, so writing a pair that already exists swaps in the
 * new row instead of failing.
 */
package com.baidu.netdisk.tradeplatform.viewframework;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;
import com.baidu.netdisk.kotlin.database.Unique;

public interface ViewFrameworkUrlContract {

    Column _ID = new Column("_id").type(Type.INTEGER).constraint(new PrimaryKey(true, null, null)).constraint(new NotNull());

    Column U_ID = new Column("u_id").type(Type.TEXT);

    /**
     * v_id is NOT NULL, but u_id may be null, and SQLite treats NULLs in a UNIQUE key as distinct,
     * so rows with a null u_id never replace each other.
     */
    Column V_ID = new Column("v_id").type(Type.TEXT).constraint(new NotNull());

    Column PARENT_V_ID = new Column("parent_v_id").type(Type.TEXT);

    Column URL = new Column("url").type(Type.TEXT);

    Column TYPE = new Column("type").type(Type.INTEGER);

    Column IMGURL_STR = new Column("imgurl_str").type(Type.TEXT);

    Column DES_STR = new Column("des_str").type(Type.TEXT);

    Column HEIGHT = new Column("height").type(Type.INTEGER);

    Column WIDTH = new Column("width").type(Type.INTEGER);

    Column TIP = new Column("tip").type(Type.TEXT);

    Column TIP_TYPE = new Column("tip_type").type(Type.INTEGER);

    Column AID = new Column("aid").type(Type.TEXT);

    Column ATTENTION = new Column("attention").type(Type.INTEGER);

    /**
     * Under REPLACE, inserting u_id "a", v_id "b" when that pair already exists deletes the old
     * row and inserts the new one, which gets a fresh _id.
     */
    Table TABLE = new Table("view_framework_url")
            .column(IMGURL_STR)
            .column(TYPE)
            .column(URL)
            .column(DES_STR)
            .column(U_ID)
            .column(V_ID)
            .column(WIDTH)
            .column(TIP_TYPE)
            .column(ATTENTION)
            .column(PARENT_V_ID)
            .column(TIP)
            .column(_ID)
            .column(AID)
            .column(HEIGHT)
            .constraint(new Unique("REPLACE", new String[]{"u_id", "v_id"}));

    /**
     * The path "view/urls" under this authority is what the database's MATCHER maps to code
     * VIEW_URLS (1).
     */
    Uri VIEW_URLS = Uri.parse("content://.trade.viewframework/view/urls");
}
