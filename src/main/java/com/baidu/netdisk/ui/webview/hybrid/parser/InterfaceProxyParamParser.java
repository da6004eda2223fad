/*
 * Maps an interface proxy JSON string onto InterfaceProxyParam with Gson, logging and swallowing
 * mapping errors so the caller only sees a null result.
 */
package com.baidu.netdisk.ui.webview.hybrid.parser;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.ui.webview.hybrid.param.InterfaceProxyParam;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

public class InterfaceProxyParamParser implements IParamParse<InterfaceProxyParam> {

    public InterfaceProxyParam parse(String param) {
        try {
            Gson gson = new Gson();
            // Null or empty input returns null without throwing, so a null result does not always
            // mean an error was logged.
            return gson.fromJson(param, InterfaceProxyParam.class);
        } catch (JsonSyntaxException e) {
            Logger2.e("InterfaceProxyParamParser", e.getMessage(), e);
        } catch (JsonIOException e) {
            Logger2.e("InterfaceProxyParamParser", e.getMessage(), e);
        } catch (JsonParseException e) {
            Logger2.e("InterfaceProxyParamParser", e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            // IllegalArgumentException is caught as well, so no parsing problem escapes this
            // method.
            Logger2.e("InterfaceProxyParamParser", e.getMessage(), e);
        }

        // Returned only after a caught exception has been logged.
        return null;
    }
}
