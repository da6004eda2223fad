/*
 * Parser for the cancel offline-download-task reply. It hands the body to SingleResponseParser
 * with a fresh CancelRestTaskResponse and returns its result unchanged.
 */
package com.baidu.netdisk.share.io.converter;

import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.baidu.netdisk.share.io.model.CancelRestTaskResponse;

import org.json.JSONException;

import java.io.IOException;

/**
 * 取消离线下载任务的返回
 */
public class CancelRestTaskConverter implements IApiResultParseable<CancelRestTaskResponse> {

    /**
     * Keeps no state; each call builds its own parser and response object, so instances can be
     * reused.
     */
    @Override
    public CancelRestTaskResponse parse(NetResponse response) throws JSONException, RemoteException, IOException {
        return new SingleResponseParser<CancelRestTaskResponse>(new CancelRestTaskResponse()).parse(response);
    }
}
