package com.baidu.netdisk.ui.webview.hybrid.action;

public interface IInterfaceProxyResult {

    /**
     * @param result the response body
     */
    void onProxyResult(String callbackId, String result);
}
