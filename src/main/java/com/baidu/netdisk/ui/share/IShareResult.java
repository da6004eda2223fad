package com.baidu.netdisk.ui.share;

import org.json.JSONObject;

/**
 * Told how a share ended: whether it succeeded, with the server's answer when there was one.
 */
public interface IShareResult {

    void onShareResult(boolean result, JSONObject response);
}
