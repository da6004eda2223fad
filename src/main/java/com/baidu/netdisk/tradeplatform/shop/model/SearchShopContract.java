/*
 * Declares the columns and constraints of the search_shop table and the content URI for it under
 * the .trade.store authority.
 */
package com.baidu.netdisk.tradeplatform.shop.model;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;
import com.baidu.netdisk.kotlin.database.Unique;

public interface SearchShopContract {

    Column _ID = new Column("_id")
            .type(Type.INTEGER).constraint(new PrimaryKey(true, null, null)).constraint(new NotNull());

    /**
     * Passing REPLACE as the unique conflict mode means that, in SQLite, inserting a second row
     * with the same shopid deletes the earlier row instead of failing, so shopid acts as the key
     * for overwriting.
     */
    Column SHOPID = new Column("shopid")
            .type(Type.TEXT).constraint(new Unique("REPLACE", null)).constraint(new NotNull());

    Column SID = new Column("sid")
            .type(Type.TEXT).constraint(new NotNull());

    Column AID = new Column("aid")
            .type(Type.TEXT);

    Column SNAME = new Column("sname")
            .type(Type.TEXT);

    Column THUMB_URL = new Column("thumb_url")
            .type(Type.TEXT);

    /**
     * slogan, spu_num, sid, shopid and _id are the only non-null columns, so every inserted row
     * must carry the first four; aid, sname and thumb_url may be null.
     */
    Column SLOGAN = new Column("slogan")
            .type(Type.TEXT).constraint(new NotNull());

    Column SPU_NUM = new Column("spu_num")
            .type(Type.INTEGER).constraint(new NotNull());

    Table TABLE = new Table("search_shop")

            .column(THUMB_URL)
            .column(SNAME)
            .column(SPU_NUM)
            .column(SHOPID)
            .column(_ID)
            .column(AID)
            .column(SLOGAN)
            .column(SID);

    Uri SHOP = Uri.parse("content://.trade.store/shop");
}
