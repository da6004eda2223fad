package com.baidu.netdisk.ui.webview.hybrid.parser;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.ui.webview.hybrid.action2.PreLoadParams;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Reads {@link PreLoadParams} from a bridge call's parameters; null when they do not parse.
 */
public class PreLoadParser {

    public PreLoadParams parsePreLoadParams(String params) {
        try {
            return new Gson().fromJson(params, PreLoadParams.class);
        } catch (JsonParseException e) {
            Logger2.e("PreLoadParser", e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            Logger2.e("PreLoadParser", e.getMessage(), e);
        }
        return null;
    }
}
