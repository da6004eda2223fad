package com.baidu.netdisk.ui.webview.hybrid.action;

/**
 * Hands out data fetched for a page before it asked.
 */
public interface IHybridPreLoadAction {

    void getData(String preLoadId, IPreLoadResult result);
}
