package com.baidu.netdisk.ui.webview.hybrid.parser;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.ui.webview.hybrid.action2.ProxyParams;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Reads {@link ProxyParams} from a bridge call's parameters; null when they do not parse.
 */
public class ProxyParamsParser {

    public ProxyParams parse(String params) {
        try {
            return new Gson().fromJson(params, ProxyParams.class);
        } catch (JsonParseException e) {
            Logger2.e("ProxyParamsParser", e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            Logger2.e("ProxyParamsParser", e.getMessage(), e);
        }
        return null;
    }
}
