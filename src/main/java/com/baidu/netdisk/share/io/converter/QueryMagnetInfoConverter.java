/*
 * Parser for the magnet link information reply. It delegates to SingleResponseParser with a new
 * QueryMagnetInfoResponse and returns what that parser yields.
 */
package com.baidu.netdisk.share.io.converter;

import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.baidu.netdisk.share.io.model.QueryMagnetInfoResponse;

import org.json.JSONException;

import java.io.IOException;

/**
 * 磁力链接信息
 */
public class QueryMagnetInfoConverter implements IApiResultParseable<QueryMagnetInfoResponse> {

    /**
     * A new parser and response object are created per call, so converter instances hold no
     * per-reply state.
     */
    @Override
    public QueryMagnetInfoResponse parse(NetResponse response) throws JSONException, RemoteException, IOException {
        return new SingleResponseParser<QueryMagnetInfoResponse>(new QueryMagnetInfoResponse()).parse(response);
    }
}
