/*
 * Turns a privilege or speed-up response into a FreePrivilegeInfoResponse by handing it to the
 * shared single-response parser.
 */
package com.baidu.netdisk.speed.io.parser;

import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.baidu.netdisk.speed.io.modle.FreePrivilegeInfoResponse;

import java.io.IOException;

import org.json.JSONException;

/**
 * 解析视频加速/特权查询的返回；errno 不为 0 时抛出 RemoteException
 */
public class FreePrivilegeInfoParser implements IApiResultParseable<FreePrivilegeInfoResponse> {

    @Override
    public FreePrivilegeInfoResponse parse(NetResponse response) throws JSONException, RemoteException, IOException {
        // Each call fills a fresh response object, so no state carries over from one response to
        // the next.
        return new SingleResponseParser<FreePrivilegeInfoResponse>(new FreePrivilegeInfoResponse()).parse(response);
    }
}
