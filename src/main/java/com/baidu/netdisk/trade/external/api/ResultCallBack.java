/*
 * A success hands over an untyped Object that the caller has to cast. A failure gives an int code
 * and a message.
 */
package com.baidu.netdisk.trade.external.api;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CallBack;

/**
 * 交易模块异步结果回调
 */
@Keep
@CallBack("com.baidu.netdisk.tradeplatform.external.ResultCallBack")
public interface ResultCallBack {

    void onSuccess(Object result);

    void onFail(int errorCode, String errorMsg);
}
