/*
 * Maps a preload JSON string onto PreLoadParam through Gson, logging failures and returning null
 * instead of throwing.
 */
package com.baidu.netdisk.ui.webview.hybrid.parser;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.ui.webview.hybrid.param.PreLoadParam;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

public class PreLoadParamParser implements IParamParse<PreLoadParam> {

    public PreLoadParam parse(String preloadInfo) {
        try {
            // A fresh Gson per call keeps each parse separate from earlier ones.
            Gson gson = new Gson();
            // Null or empty input returns null here with nothing logged, so callers must always
            // null-check the result.
            return gson.fromJson(preloadInfo, PreLoadParam.class);
        } catch (JsonSyntaxException e) {
            Logger2.e("PreLoadParamParser", e.getMessage(), e);
        } catch (JsonIOException e) {
            Logger2.e("PreLoadParamParser", e.getMessage(), e);
        } catch (JsonParseException e) {
            Logger2.e("PreLoadParamParser", e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            Logger2.e("PreLoadParamParser", e.getMessage(), e);
        }

        // Reached only after one of the caught exceptions has been logged.
        return null;
    }
}
