package com.baidu.netdisk.ui.webview.hybrid.action;

public interface IPreLoadResult {

    void onPreLoadResult(String preLoadId, String preLoadInfo);

    /**
     * Nothing is configured to be fetched under this id.
     */
    void onPreLoadConfigMissing(String preLoadId);
}
