/*
 * Serializable list settings: CommonListContainer reads scrollPosition for the first scroll, and
 * the object also carries layout sizes, a column count defaulting to 1 and data.
 */
package com.baidu.netdisk.uiframe.containerimpl.list;

import com.baidu.netdisk.sns.util.Pair;

import java.io.Serializable;
import java.util.List;

/**
 * 数据信息(布局 数据 scroller)
 */
public class ListDataInfo implements Serializable {
    public LayoutInfo layoutInfo;
    public int scrollPosition = 0;
    public int columnCount = 1;
    public Object data = null;

   public static class LayoutInfo implements Serializable {
        public int columnWidth;
        public int rowHeight;
        public List<Pair<Integer,Integer>> itemSpans;
    }
}
