package com.baidu.netdisk.appeal.parser;

import com.baidu.netdisk.appeal.model.AppealInfoResponse;
import com.baidu.netdisk.base.network.parser.SingleResponseParser;

/**
 * Reads the video appeal check answer; a refused check (errno != 0) is thrown as RemoteException.
 */
public class AppealInfoParser extends SingleResponseParser<AppealInfoResponse> {

    public AppealInfoParser() {
        super(new AppealInfoResponse());
    }
}
