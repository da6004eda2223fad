package com.baidu.netdisk.ui.webview;

/**
 * Told when the page shown in a web view has a new title.
 */
public interface ITitleChangeCallBack {

    /**
     * @param url the page the title belongs to
     */
    void onTitleChange(String url, String title);
}
