/*
 * Maps an app launch JSON string onto LaunchAppParam with Gson, returning null when the text
 * cannot be parsed.
 */
package com.baidu.netdisk.ui.webview.hybrid.parser;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.ui.webview.hybrid.param.LaunchAppParam;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

public class LaunchAppParamParser implements IParamParse<LaunchAppParam> {


    public LaunchAppParam parse(String appInfo) {
        try {
            Gson gson = new Gson();
            // Null or empty input also returns null here, with nothing logged.
            return gson.fromJson(appInfo, LaunchAppParam.class);
        } catch (JsonSyntaxException e) {
            // Each caught exception is logged under the tag LaunchAppParser, then the method
            // returns null.
            Logger2.e("LaunchAppParser", e.getMessage(), e);
        } catch (JsonIOException e) {
            Logger2.e("LaunchAppParser", e.getMessage(), e);
        } catch (JsonParseException e) {
            Logger2.e("LaunchAppParser", e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            Logger2.e("LaunchAppParser", e.getMessage(), e);
        }

        return null;
    }
}
