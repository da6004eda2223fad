/*
 * Turns a clipboard call's JSON parameters into ClipboardParams with Gson, and logs and returns
 * null when parsing throws.
 */
package com.baidu.netdisk.ui.webview.hybrid.parser;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.ui.webview.hybrid.action2.ClipboardParams;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Reads {@link ClipboardParams} from a bridge call's parameters; null when they do not parse.
 */
public class ClipboardParamsParser {

    public ClipboardParams parse(String params) {
        try {
            // Gson returns null for null or empty input instead of throwing, so callers check for
            // null either way.
            return new Gson().fromJson(params, ClipboardParams.class);
        } catch (JsonParseException e) {
            Logger2.e("ClipboardParamsParser", e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            Logger2.e("ClipboardParamsParser", e.getMessage(), e);
        }
        return null;
    }
}
