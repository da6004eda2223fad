package com.baidu.netdisk.cloudfile.storage.config;

import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

/**
 * The order the file lists are sorted in, as the user chose it (0 by name, 1 by time, newest
 * first), and the SQL order clause for it. Folders always come first.
 */
public class CloudFileCursorBuilder {

    private static final String KEY_SORT_ORDER = "cloud_file_sort_order";

    public static final int SORT_BY_NAME = 0;

    public static final int SORT_BY_TIME = 1;

    /**
     * The saved order: 0 by name (the default), 1 by time.
     */
    public int getSortOrder() {
        return ConfigPreferences.getInstance().getInt(KEY_SORT_ORDER, SORT_BY_NAME);
    }

    public int getSortType() {
        return getSortOrder();
    }

    public void saveSortOrder(int sortOrder) {
        ConfigPreferences preferences = ConfigPreferences.getInstance();
        preferences.putInt(KEY_SORT_ORDER, sortOrder);
        preferences.asyncCommit();
    }

    public void setSortType(int sortType) {
        saveSortOrder(sortType);
    }

    /**
     * The order clause of the saved order.
     */
    public String build() {
        return build(getSortOrder());
    }

    public String buildSortOrder() {
        return build();
    }

    static String build(int sortOrder) {
        if (sortOrder == SORT_BY_TIME) {
            return "isdir DESC, server_mtime DESC, file_name COLLATE NOCASE ASC";
        }
        return "isdir DESC, file_name COLLATE NOCASE ASC";
    }
}
