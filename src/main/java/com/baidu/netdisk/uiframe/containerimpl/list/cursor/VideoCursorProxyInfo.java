/*
 * Holds a duration filter type and a sort column with direction, and turns them into the
 * selection, arguments and ORDER BY string that CloudVideoCursorProxy passes to its loader, plus
 * an integer key that packs all three. getSelection and getSelectionArgs branch on the same
 * mFilterType values, so each placeholder has a matching argument.
 */
package com.baidu.netdisk.uiframe.containerimpl.list.cursor;

import java.io.Serializable;

public class VideoCursorProxyInfo implements Serializable{
    public int mFilterType;

    public int sortType;

    public boolean sortAscending;

    public VideoCursorProxyInfo(int filterType, int sortType) {
        mFilterType = filterType;
        this.sortType = sortType;
        // Sort type 1 starts ascending; any other type starts descending.
        sortAscending = (this.sortType == 1);
    }

    /**
     * Choosing the current sort type again flips the direction, while a new type resets it,
     * ascending only for type 1. Example: type 2 descending, then 2 again, gives ascending; a
     * following 3 gives descending.
     */
    public void setSortType(int type) {
        if (sortType == type) {
            sortAscending = !sortAscending;
            return;
        }

        sortType = type;
        sortAscending = (sortType == 1);
    }

    /**
     * 根据时长的不同选择条件过滤查询结果
     */
    public String getSelection() {
        // file_category is always filtered, and its argument is always first in getSelectionArgs.
        StringBuilder selection = new StringBuilder("file_category=?");
        switch (mFilterType) {
            case 4:
                selection.append(" AND duration>=?");
                break;
            case 3:
                selection.append(" AND duration>=? AND duration<?");
                break;
            case 2:
                selection.append(" AND duration<? AND duration>0");
                //排除duration为0的视频
                break;

            default:
                break;
        }

        return selection.toString();
    }

    /**
     * 根据时长的不同选择条件过滤查询结果
     */
    public String[] getSelectionArgs() {
        switch (mFilterType) {
            case 4:
                // Arguments follow placeholder order: "1" first, then the duration bounds, which
                // are 600000 for type 4, 60000 and 600000 for type 3, and 60000 for type 2. Other
                // types get only "1".
                return new String[]{Integer.toString(1), Long.toString(10 * 60 * 1000L)};
            case 3:
                return new String[]{Integer.toString(1), Long.toString(1 * 60 * 1000L), Long.toString(10 * 60 * 1000L)};
            case 2:
                return new String[]{Integer.toString(1), Long.toString(1 * 60 * 1000L)};

            default:
                return new String[]{Integer.toString(1)};
        }
    }

    /**
     * 根据排序类型返回排序规则
     */
    public String getSortOrder() {
        // Example: type 3 ascending gives "file_size ASC"; type 1 or any unlisted type sorts by
        // file_name.
        String order = sortAscending ? "ASC" : "DESC";
        return getSortColumn() + " " + order;
    }

    private String getSortColumn(){
        String column;

        switch (sortType) {
            case 2:
                column = "server_ctime";
                break;
            case 3:
                column = "file_size";
                break;
            default:  column = "file_name";
        }
        return column;
    }

    /**
     * 获取加载的标识
     */
    public int getCacheKey(){
        // Bit 0 holds the direction, bits 1 and 2 the sort type, and bits from 3 up the filter
        // type. Sort type 2 descending with filter 3 gives 0 + 4 + 24 = 28. The fields stay
        // separate only while sortType is below 4.
        int type = 0;
        type += sortAscending ? 1:0;
        type += (sortType << 1);
        type += (mFilterType << 3);
        return type;
    }
}
