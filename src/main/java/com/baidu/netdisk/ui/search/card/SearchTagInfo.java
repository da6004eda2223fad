package com.baidu.netdisk.ui.search.card;

/**
 * The image tag a tag word stands for.
 */
public class SearchTagInfo {

    public String tagId;

    public String tagName;
}
