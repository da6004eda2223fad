package com.baidu.netdisk.ui.webview.hybrid.action2;

/**
 * One JS bridge call: bdwpin://mName/action/callbackId?params=mParams.
 */
public class ActionParam {

    /**
     * The handler the call goes to, for example "WPJS_page_forward".
     */
    public String mName;

    /**
     * The handler's sub-action, for example "open".
     */
    public String action;

    /**
     * The page callback that gets the answer.
     */
    public String callbackId;

    /**
     * The call's parameters (JSON).
     */
    public String mParams;

    @Override
    public String toString() {
        return mName + "/" + action + "/" + callbackId;
    }
}
