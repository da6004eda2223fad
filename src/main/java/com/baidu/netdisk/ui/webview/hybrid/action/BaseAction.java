package com.baidu.netdisk.ui.webview.hybrid.action;

import com.baidu.netdisk.ui.webview.hybrid.action2.ActionParam;

/**
 * Something a page can call through the JS bridge.
 */
public interface BaseAction {

    void onAction(ActionParam param);
}
