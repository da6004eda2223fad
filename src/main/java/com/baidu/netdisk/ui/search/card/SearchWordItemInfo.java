package com.baidu.netdisk.ui.search.card;

/**
 * One word of the search page's word lists: a history entry (type 0), a place (1, with its
 * filterParm), an image tag (2, with its tagInfo) or a suggested time word (3).
 */
public class SearchWordItemInfo {

    public String text;

    public int type;

    public FilterParmInfo filterParm;

    public SearchTagInfo tagInfo;
}
