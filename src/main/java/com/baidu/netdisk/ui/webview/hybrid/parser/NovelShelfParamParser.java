/*
 * Maps a JSON string onto NovelShelfParam through Gson, logging failures and handing back null
 * instead of throwing.
 */
package com.baidu.netdisk.ui.webview.hybrid.parser;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.ui.webview.hybrid.param.NovelShelfParam;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

public class NovelShelfParamParser implements IParamParse<NovelShelfParam> {

    public NovelShelfParam parse(String param) {
        try {
            // A new Gson per call means no configuration or state carries between parses.
            Gson gson = new Gson();
            // Gson returns null for null or empty input, so a null result can come without any
            // logged error.
            return gson.fromJson(param, NovelShelfParam.class);
        } catch (JsonSyntaxException e) {
            Logger2.e("NovelShelfParamParser", e.getMessage(), e);
        } catch (JsonIOException e) {
            Logger2.e("NovelShelfParamParser", e.getMessage(), e);
        } catch (JsonParseException e) {
            Logger2.e("NovelShelfParamParser", e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            Logger2.e("NovelShelfParamParser", e.getMessage(), e);
        }

        // Reached only after a caught exception has been logged.
        return null;
    }
}
