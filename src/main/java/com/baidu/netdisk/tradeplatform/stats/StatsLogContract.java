/*
 * Defines the schema of the stats_log table as Column objects and a Table built from them, plus
 * the content Uri whose authority TradePlatformStatsDatabase registers in its UriMatcher. Each row
 * records an operation name, an optional pid, a count, start, end and duration times, seven spare
 * text slots and a free value.
 */
package com.baidu.netdisk.tradeplatform.stats;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.Default;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;

/**
 * @description 商城统计日志
 */
public interface StatsLogContract {

    /**
     * In SQLite an INTEGER primary key aliases the rowid, so inserts may leave _id out and still
     * get a fresh value despite NotNull.
     */
    Column _ID = new Column("_id")
            .type(Type.INTEGER)
            .constraint(new PrimaryKey(true, null, null))
            .constraint(new NotNull());

    Column OP = new Column("op")// 操作
            .type(Type.TEXT)
            .constraint(new NotNull());

    Column PID = new Column("pid")
            .type(Type.TEXT);

    /**
     * With the default of 1, a row inserted without a count starts at 1 rather than failing
     * NotNull.
     */
    Column COUNT = new Column("count")// 累加
            .type(Type.INTEGER)
            .constraint(new Default("1"))
            .constraint(new NotNull());

    /**
     * START_TIME, END_TIME and DURATION are NOT NULL with no default, so every insert must supply
     * all three.
     */
    Column START_TIME = new Column("start_time")// 开始
            .type(Type.BIGINT)
            .constraint(new NotNull());

    Column END_TIME = new Column("end_time")// 结束
            .type(Type.BIGINT)
            .constraint(new NotNull());

    Column DURATION = new Column("duration")
            .type(Type.BIGINT)
            .constraint(new NotNull());

    Column OTHER0 = new Column("other0")// 预留
            .type(Type.TEXT);

    Column OTHER1 = new Column("other1")// 预留
            .type(Type.TEXT);

    Column OTHER2 = new Column("other2")// 预留
            .type(Type.TEXT);

    Column OTHER3 = new Column("other3")// 预留
            .type(Type.TEXT);

    Column OTHER4 = new Column("other4")// 预留
            .type(Type.TEXT);

    Column OTHER5 = new Column("other5")// 预留
            .type(Type.TEXT);

    Column OTHER6 = new Column("other6")// 预留
            .type(Type.TEXT);

    Column VALUE = new Column("value")
            .type(Type.TEXT);

    /**
     * Each of the 15 columns declared above is listed once here, in a different order. A new
     * Column must also be added to this chain for the table definition to include it.
     */
    Table TABLE = new Table("stats_log")
            .column(OP)
            .column(COUNT)
            .column(END_TIME)
            .column(PID)
            .column(DURATION)
            .column(START_TIME)
            .column(OTHER5)
            .column(OTHER4)
            .column(_ID)
            .column(OTHER6)
            .column(OTHER1)
            .column(OTHER0)
            .column(VALUE)
            .column(OTHER3)
            .column(OTHER2);

    /**
     * The Uri has an authority and no path, which is the form the database's matcher registers
     * with a null path.
     */
    Uri STATS = Uri.parse("content://.trade.stats");
}
