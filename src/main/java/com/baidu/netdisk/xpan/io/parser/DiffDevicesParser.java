package com.baidu.netdisk.xpan.io.parser;

import com.baidu.netdisk.xpan.io.parser.model.DiffDevicesResponse;

/**
 * Reads a page of the device diff; a non-zero errno is thrown as its RemoteException.
 */
public class DiffDevicesParser extends ClassResponseParser<DiffDevicesResponse> {

    public DiffDevicesParser() {
        super(DiffDevicesResponse.class);
    }
}
