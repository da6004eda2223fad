package com.baidu.netdisk.ui.webview.hybrid.action;

/**
 * Told how a payment started from a page went.
 */
public interface IActionResult {

    /**
     * @param result 1 paid, 2 not paid, anything else still being confirmed
     */
    void onPayResult(int result);

    /**
     * Whether the page shown is the payment result page that takes over the result display.
     */
    boolean isOpenControlPage();
}
