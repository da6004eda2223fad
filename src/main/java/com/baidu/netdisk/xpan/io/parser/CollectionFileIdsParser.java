package com.baidu.netdisk.xpan.io.parser;

import com.baidu.netdisk.xpan.io.parser.model.ListCollectionFileIdsResponse;

/**
 * Reads the fs ids already in a device collection; a non-zero errno is thrown.
 */
public class CollectionFileIdsParser extends ClassResponseParser<ListCollectionFileIdsResponse> {

    public CollectionFileIdsParser() {
        super(ListCollectionFileIdsResponse.class);
    }
}
