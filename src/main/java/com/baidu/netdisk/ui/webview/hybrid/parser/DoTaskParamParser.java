/*
 * Maps a task JSON string onto DoTaskParam through Gson, returning null when parsing fails.
 */
package com.baidu.netdisk.ui.webview.hybrid.parser;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.ui.webview.hybrid.param.DoTaskParam;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

public class DoTaskParamParser implements IParamParse<DoTaskParam> {

    public DoTaskParam parse(String taskString) {
        try {
            Gson gson = new Gson();
            // Null or empty input yields null here without an exception, the same outcome as a
            // failed parse.
            return gson.fromJson(taskString, DoTaskParam.class);
        } catch (JsonSyntaxException e) {
            // Each failure is logged under the tag DoTaskParser, and control falls through to the
            // null return.
            Logger2.e("DoTaskParser", e.getMessage(), e);
        } catch (JsonIOException e) {
            Logger2.e("DoTaskParser", e.getMessage(), e);
        } catch (JsonParseException e) {
            Logger2.e("DoTaskParser", e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            Logger2.e("DoTaskParser", e.getMessage(), e);
        }

        return null;
    }
}
