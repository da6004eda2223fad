package com.baidu.netdisk.ui.webview.hybrid.call;

/**
 * A message from the app to the page's bridge script.
 */
public interface ICallEntity {

    /**
     * The message as the JSON text handed to the page.
     */
    String getRequestString();
}
