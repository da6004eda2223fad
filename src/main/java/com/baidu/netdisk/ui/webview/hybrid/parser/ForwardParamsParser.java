package com.baidu.netdisk.ui.webview.hybrid.parser;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.ui.webview.hybrid.action2.ForwardParams;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Reads {@link ForwardParams} from a bridge call's parameters; null when they do not parse.
 */
public class ForwardParamsParser {

    public ForwardParams parse(String params) {
        try {
            return new Gson().fromJson(params, ForwardParams.class);
        } catch (JsonParseException e) {
            Logger2.e("ForwardParamsParser", e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            Logger2.e("ForwardParamsParser", e.getMessage(), e);
        }
        return null;
    }
}
