package com.baidu.netdisk.ui.webview.hybrid.action;

/**
 * Fetches an address for a page with the app's own network stack.
 */
public interface IHybridInterfaceProxyAction {

    void fetchInterfaceProxy(String callbackId, String url, IInterfaceProxyResult result, boolean isPost);
}
