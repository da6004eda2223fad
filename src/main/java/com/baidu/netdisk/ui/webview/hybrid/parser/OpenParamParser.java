/*
 * Maps an open request JSON string onto OpenParam through Gson, returning null when the text
 * cannot be mapped.
 */
package com.baidu.netdisk.ui.webview.hybrid.parser;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.ui.webview.hybrid.param.OpenParam;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

public class OpenParamParser implements IParamParse<OpenParam> {

    public OpenParam parse(String openInfo) {
        try {
            Gson gson = new Gson();
            // Gson yields null for null or empty input, so callers must null-check even when
            // nothing was logged.
            return gson.fromJson(openInfo, OpenParam.class);
        } catch (JsonSyntaxException e) {
            Logger2.e("OpenParamParser", e.getMessage(), e);
        } catch (JsonIOException e) {
            Logger2.e("OpenParamParser", e.getMessage(), e);
        } catch (JsonParseException e) {
            Logger2.e("OpenParamParser", e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            Logger2.e("OpenParamParser", e.getMessage(), e);
        }

        // Reached only after one of the caught exceptions has been logged.
        return null;
    }
}
