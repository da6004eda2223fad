/*
 * Parser for the delete-task reply. It yields Boolean.TRUE when the common response parsing
 * succeeds and lets any failure escape as an exception.
 */
package com.baidu.netdisk.share.io.converter;

import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;

import org.json.JSONException;

import java.io.IOException;

/**
 * 删除离线下载任务：成功为true，服务器错误抛出RemoteException
 */
public class DeleteTaskConverter implements IApiResultParseable<Boolean> {

    @Override
    public Boolean parse(NetResponse response) throws JSONException, RemoteException, IOException {
        // The parsed BaseResponse is thrown away. This call matters only for the exceptions it can
        // raise, so reaching the next line means the reply passed the parser.
        new SingleResponseParser<BaseResponse>(new BaseResponse()).parse(response);
        // Never returns false; a failed delete leaves by exception instead.
        return Boolean.TRUE;
    }
}
