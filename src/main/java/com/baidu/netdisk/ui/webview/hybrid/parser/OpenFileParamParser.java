/*
 * Parses a file-open JSON string into OpenFileParam with Gson, logging failures and returning null
 * rather than propagating them.
 */
package com.baidu.netdisk.ui.webview.hybrid.parser;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.ui.webview.hybrid.param.OpenFileParam;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

public class OpenFileParamParser implements IParamParse<OpenFileParam> {

    public OpenFileParam parse(String fileInfo) {
        try {
            Gson gson = new Gson();
            // Null or empty input maps to null without throwing, matching the failure result.
            return gson.fromJson(fileInfo, OpenFileParam.class);
        } catch (JsonSyntaxException e) {
            Logger2.e("OpenFileParamParser", e.getMessage(), e);
        } catch (JsonIOException e) {
            Logger2.e("OpenFileParamParser", e.getMessage(), e);
        } catch (JsonParseException e) {
            Logger2.e("OpenFileParamParser", e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            // IllegalArgumentException is caught too, so no mapping error leaves this method.
            Logger2.e("OpenFileParamParser", e.getMessage(), e);
        }

        // Returned only after one of the caught exceptions has been logged.
        return null;
    }
}
