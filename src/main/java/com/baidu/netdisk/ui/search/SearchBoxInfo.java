package com.baidu.netdisk.ui.search;

/**
 * Data of the search box (container type 26): where the search page was opened from and the file
 * category it starts in (both 0 by default).
 */
public class SearchBoxInfo {

    public int mSourceFrom;

    public int mCategory;
}
