/*
 * Declares the schema of the store_list table, one row per store keyed by sid, and the content Uri
 * for it. The product table's Uri is nested under this one.
 */
package com.baidu.netdisk.tradeplatform.store.model;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;
import com.baidu.netdisk.kotlin.database.Unique;

/**
 * 商城-列表
 */
public interface StoreListContract {

    Column _ID = new Column("_id")
            .type(Type.INTEGER)
            .constraint(new PrimaryKey(true, null, null))
            .constraint(new NotNull());

    /**
     * The unique constraint is built with REPLACE, which as an SQLite conflict clause makes an
     * insert with an existing sid replace the old row instead of failing.
     */
    Column SID = new Column("sid")
            .type(Type.TEXT)
            .constraint(new Unique("REPLACE", null))
            .constraint(new NotNull());

    Column AID = new Column("aid")
            .type(Type.TEXT);

    /**
     * SLOGAN, THUMB_INFO, STYPE and SID are NOT NULL with no default, so every insert must supply
     * them.
     */
    Column SLOGAN = new Column("slogan")
            .type(Type.TEXT)
            .constraint(new NotNull());

    Column THUMB_INFO = new Column("thumb_info")
            .type(Type.TEXT)
            .constraint(new NotNull());

    Column ATTENTION = new Column("attention")
            .type(Type.INTEGER);

    Column STYPE = new Column("stype")
            .type(Type.INTEGER)
            .constraint(new NotNull());

    Column SNAME = new Column("sname")
            .type(Type.TEXT);

    /**
     * All eight declared columns are listed here once; a new Column must be added to this chain as
     * well.
     */
    Table TABLE = new Table("store_list")
            .column(SNAME)
            .column(STYPE)
            .column(ATTENTION)
            .column(_ID)
            .column(THUMB_INFO)
            .column(AID)
            .column(SLOGAN)
            .column(SID);

    Uri STORE = Uri.parse("content://.trade.store/store");
}
