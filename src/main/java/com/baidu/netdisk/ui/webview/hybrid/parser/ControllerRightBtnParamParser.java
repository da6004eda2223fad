/*
 * Turns a JSON string into a ControllerRightBtnParam with Gson, logging and returning null instead
 * of throwing when the text cannot be mapped.
 */
package com.baidu.netdisk.ui.webview.hybrid.parser;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.ui.webview.hybrid.param.ControllerRightBtnParam;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

public class ControllerRightBtnParamParser implements IParamParse<ControllerRightBtnParam> {

    public ControllerRightBtnParam parse(String json) {
        try {
            // A fresh Gson is built on each call, so no state is shared between parses.
            Gson gson = new Gson();
            // Gson also returns null for null or empty input, so callers must null-check the
            // result even when nothing was logged.
            return gson.fromJson(json, ControllerRightBtnParam.class);
        } catch (JsonSyntaxException e) {
            Logger2.e("ControllerRightBtnParamParser", e.getMessage(), e);
        } catch (JsonIOException e) {
            Logger2.e("ControllerRightBtnParamParser", e.getMessage(), e);
        } catch (JsonParseException e) {
            Logger2.e("ControllerRightBtnParamParser", e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            Logger2.e("ControllerRightBtnParamParser", e.getMessage(), e);
        }

        // Reached only after one of the caught exceptions has been logged.
        return null;
    }
}
