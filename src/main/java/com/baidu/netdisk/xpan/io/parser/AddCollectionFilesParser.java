package com.baidu.netdisk.xpan.io.parser;

import com.baidu.netdisk.xpan.io.parser.model.AddCollectionFilesResponse;

/**
 * Reads the result of adding files to a device collection. The errno is left in the response (42210 carries the counts of a partial add).
 */
public class AddCollectionFilesParser extends NormalIgnoreCodeGsonParser<AddCollectionFilesResponse> {

    public AddCollectionFilesParser() {
        super(AddCollectionFilesResponse.class);
    }
}
