package com.baidu.netdisk.ui.webview.hybrid.action;

/**
 * The bridge actions of one web screen, by handler name (for example "WPJS_page_forward").
 */
public interface IActionManager {

    HybridAction getAction(String actionName);

    /**
     * Only pages of these addresses may call the actions.
     */
    boolean isAllowedUrl(String url);
}
