/*
 * Parser for the add offline-download-task reply. It delegates the whole body to
 * SingleResponseParser with a new AddRestTaskResponse and returns what that parser gives back.
 */
package com.baidu.netdisk.share.io.converter;

import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.baidu.netdisk.share.io.model.AddRestTaskResponse;

import org.json.JSONException;

import java.io.IOException;

/**
 * 添加离线下载任务的返回
 */
public class AddRestTaskConverter implements IApiResultParseable<AddRestTaskResponse> {

    /**
     * A new response object is made on each call, so one converter instance keeps no state between
     * replies.
     */
    @Override
    public AddRestTaskResponse parse(NetResponse response) throws JSONException, RemoteException, IOException {
        return new SingleResponseParser<AddRestTaskResponse>(new AddRestTaskResponse()).parse(response);
    }
}
