/*
 * Reduces a report response to a Boolean, using the generic single-response parser over a plain
 * BaseResponse.
 */
package com.baidu.netdisk.speed.io.parser;

import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;

import java.io.IOException;

import org.json.JSONException;

/**
 * 视频加速上报（account/reportvideooverspeed）的上报状态：errno 为 0 时为 true，否则抛出 RemoteException
 */
public class ReportSpeedVideoParser implements IApiResultParseable<Boolean> {

    @Override
    public Boolean parse(NetResponse response) throws JSONException, RemoteException, IOException {
        BaseResponse result = new SingleResponseParser<BaseResponse>(new BaseResponse()).parse(response);
        // This line runs only when the parser does not throw; a null result or a nonzero errno
        // still gives false instead of an exception.
        return result != null && result.errno == 0;
    }
}
