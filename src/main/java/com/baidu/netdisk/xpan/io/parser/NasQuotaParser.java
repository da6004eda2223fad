package com.baidu.netdisk.xpan.io.parser;

import com.baidu.netdisk.xpan.io.parser.model.NASQuota;

/**
 * Reads a NAS device's space; a non-zero errno is thrown.
 */
public class NasQuotaParser extends ClassResponseParser<NASQuota> {

    public NasQuotaParser() {
        super(NASQuota.class);
    }
}
