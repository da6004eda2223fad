/*
 * Defines the view_framework SQLite table, in which each row is keyed uniquely by v_id, and the
 * content URI under the .trade.viewframework authority through which those rows are addressed.
 */
package com.baidu.netdisk.tradeplatform.viewframework;

import android.net.Uri;

import com.baidu.netdisk.kotlin.database.Column;
import com.baidu.netdisk.kotlin.database.NotNull;
import com.baidu.netdisk.kotlin.database.PrimaryKey;
import com.baidu.netdisk.kotlin.database.Table;
import com.baidu.netdisk.kotlin.database.Type;
import com.baidu.netdisk.kotlin.database.Unique;

/**
 * Description: View framework table metadata
 */
public interface ViewFrameworkContract {

    Column _ID = new Column("_id").type(Type.INTEGER).constraint(new PrimaryKey(true, null, null))
            .constraint(new NotNull());
    /**
     * Rows are unique by v_id with REPLACE, so storing a view whose v_id already exists overwrites
     * the earlier row. Unlike this column, the v_id in view_framework_product carries no
     * uniqueness constraint.
     */
    Column V_ID = new Column("v_id").type(Type.TEXT).constraint(new Unique("REPLACE", null)).constraint(new NotNull());
    /**
     * All columns other than _id and v_id are nullable TEXT, so a row may be stored with only its
     * v_id set.
     */
    Column PARENT_V_ID = new Column("parent_v_id").type(Type.TEXT);
    Column V_STL = new Column("v_stl").type(Type.TEXT);
    Column V_IMG_STR = new Column("v_img_str").type(Type.TEXT);
    Column V_DES_STR = new Column("v_des_str").type(Type.TEXT);
    Column V_INF_STR = new Column("v_inf_str").type(Type.TEXT);
    Column V_API_P_STR = new Column("v_api_p_str").type(Type.TEXT);
    Column P_ORIGIN = new Column("p_origin").type(Type.TEXT);
    Column V_API_P_PARAMS = new Column("v_api_p_params").type(Type.TEXT);

    Table TABLE = new Table("view_framework")
            .column(P_ORIGIN)
            .column(V_INF_STR)
            .column(V_ID)
            .column(V_API_P_PARAMS)
            .column(V_STL)
            .column(PARENT_V_ID)
            .column(V_API_P_STR)
            .column(_ID)
            .column(V_IMG_STR)
            .column(V_DES_STR);

    /**
     * This authority differs from .trade.subhall, so the sub hall UriMatcher does not map this
     * URI.
     */
    Uri VIEWS = Uri.parse("content://.trade.viewframework/views");
}
