package com.baidu.netdisk.ui.webview.hybrid.action;

/**
 * What the web screen does for a page's purchase.
 */
public interface IHybridCommonAction {

    void buyProduct(String payParams, IActionResult result);
}
