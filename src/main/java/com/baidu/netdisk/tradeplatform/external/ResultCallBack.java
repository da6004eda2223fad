/*
 * Callback for cross-component results: onSuccess receives any result object, and onFail receives
 * an integer code and a message.
 */
package com.baidu.netdisk.tradeplatform.external;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CallBack;

@Keep
@CallBack("com.baidu.netdisk.tradeplatform.external.ResultCallBack")
public interface ResultCallBack {

    void onSuccess(Object result);

    void onFail(int errorCode, String errorMsg);
}
