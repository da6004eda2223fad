/*
 * Turns an open-file call's JSON parameters into OpenFileParams with Gson, and logs and returns
 * null when parsing throws.
 */
package com.baidu.netdisk.ui.webview.hybrid.parser;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.ui.webview.hybrid.action2.OpenFileParams;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Reads {@link OpenFileParams} from a bridge call's parameters; null when they do not parse.
 */
public class OpenFileParamsParser {

    public OpenFileParams parse(String params) {
        try {
            // Fields the page omits keep their defaults, so source and index read 0 and mode reads
            // null.
            return new Gson().fromJson(params, OpenFileParams.class);
        } catch (JsonParseException e) {
            Logger2.e("OpenFileParamsParser", e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            Logger2.e("OpenFileParamsParser", e.getMessage(), e);
        }
        return null;
    }
}
