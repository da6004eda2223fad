package com.baidu.netdisk.xpan.io.parser;

import com.baidu.netdisk.xpan.io.parser.model.SourceFileInfoResponse;

/**
 * Reads what a NAS download source holds; a non-zero errno is thrown.
 */
public class SourceFileInfoParser extends ClassResponseParser<SourceFileInfoResponse> {

    public SourceFileInfoParser() {
        super(SourceFileInfoResponse.class);
    }
}
