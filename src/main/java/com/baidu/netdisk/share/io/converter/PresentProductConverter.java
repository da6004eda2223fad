/*
 * Parser for the present-product reply. It reads only the common fields into a new BaseResponse
 * through SingleResponseParser and returns that object.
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
 * 赠送永久离线下载权益的返回；服务器错误抛出RemoteException
 */
public class PresentProductConverter implements IApiResultParseable<BaseResponse> {

    /**
     * No state is kept; each call makes its own BaseResponse, so one instance can parse many
     * replies.
     */
    @Override
    public BaseResponse parse(NetResponse response) throws JSONException, RemoteException, IOException {
        return new SingleResponseParser<BaseResponse>(new BaseResponse()).parse(response);
    }
}
