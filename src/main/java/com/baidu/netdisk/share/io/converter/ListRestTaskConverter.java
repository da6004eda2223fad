/*
 * Parser for the offline-download task list. It passes the body to SingleResponseParser with a new
 * ListRestTaskResponse and returns what that parser gives back.
 */
package com.baidu.netdisk.share.io.converter;

import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.baidu.netdisk.share.io.model.ListRestTaskResponse;

import org.json.JSONException;

import java.io.IOException;

/**
 * 离线下载任务列表
 */
public class ListRestTaskConverter implements IApiResultParseable<ListRestTaskResponse> {

    /**
     * Builds a fresh parser and response object per call, so nothing is shared between replies.
     */
    @Override
    public ListRestTaskResponse parse(NetResponse response) throws JSONException, RemoteException, IOException {
        return new SingleResponseParser<ListRestTaskResponse>(new ListRestTaskResponse()).parse(response);
    }
}
