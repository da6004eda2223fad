package com.baidu.netdisk.ui.search.service;

import java.io.Serializable;

/**
 * The server's answer to a semantic search: the search text split into its parts.
 */
public class SearchResultResponse implements Serializable {

    public SearchResultQueryBin mQuery;
}
