package com.baidu.netdisk.ui.webview.hybrid.parser;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.ui.webview.hybrid.action2.NovelParams;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Reads {@link NovelParams} from a bridge call's parameters; null when they do not parse.
 */
public class NovelParamsParser {

    public NovelParams parseNovelParams(String params) {
        try {
            return new Gson().fromJson(params, NovelParams.class);
        } catch (JsonParseException e) {
            Logger2.e("NovelParamsParser", e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            Logger2.e("NovelParamsParser", e.getMessage(), e);
        }
        return null;
    }
}
