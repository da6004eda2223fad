package com.baidu.netdisk.ui.search.service;

import java.io.Serializable;

/**
 * A span of time that a search names ("last summer", "2016"), as date_taken bounds of the photos;
 * a bound of 0 or less is open.
 */
public class SearchResultTimeBin implements Serializable {

    public long mFrom;

    public long mTo;
}
