package com.baidu.netdisk.kernel.architecture.db;

/**
 * A column name for projections with aggregate functions.
 */
public class Column {

    private final String mName;

    public Column(String name) {
        mName = name;
    }

    public String max() {
        return "MAX(" + mName + ")";
    }

    public String count() {
        return "COUNT(" + mName + ")";
    }
}
