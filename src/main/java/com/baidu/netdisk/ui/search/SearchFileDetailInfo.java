package com.baidu.netdisk.ui.search;

/**
 * Data of the file-result page (container type 47): the query whose files it lists.
 */
public class SearchFileDetailInfo {

    public String mQueryText;
}
