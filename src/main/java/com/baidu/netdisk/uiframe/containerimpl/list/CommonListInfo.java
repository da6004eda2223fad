/*
 * Serializable description of a list container: a title, a dimension that defaults to 1, and the
 * listData from which CommonListContainer builds its adapter and initial scroll position.
 */
package com.baidu.netdisk.uiframe.containerimpl.list;

import com.baidu.netdisk.uiframe.container.GroupContainerInfo;

import java.io.Serializable;

public class CommonListInfo extends GroupContainerInfo implements Serializable {
    public int dimension;

    public ListDataInfo listData;

    public String mTitle;

    public CommonListInfo() {
        this("", 1);
    }

    public CommonListInfo(String title) {
        this(title, 1);
    }

    public CommonListInfo(String title, int dimension) {
        super();
        this.mTitle = title;
        this.dimension = dimension;
    }
}
