/*
 * Parses a permission JSON string into PermissionParam with Gson, logging any mapping error and
 * returning null in place of an exception.
 */
package com.baidu.netdisk.ui.webview.hybrid.parser;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.ui.webview.hybrid.param.PermissionParam;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

public class PermissionParamParser implements IParamParse<PermissionParam> {

    public PermissionParam parse(String permissionCode) {
        try {
            Gson gson = new Gson();
            // Null or empty input returns null without an error, the same result as a failed
            // parse.
            return gson.fromJson(permissionCode, PermissionParam.class);
        } catch (JsonSyntaxException e) {
            Logger2.e("PermissionParamParser", e.getMessage(), e);
        } catch (JsonIOException e) {
            Logger2.e("PermissionParamParser", e.getMessage(), e);
        } catch (JsonParseException e) {
            Logger2.e("PermissionParamParser", e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            // IllegalArgumentException is also handled, so every parse problem ends in a logged
            // null result.
            Logger2.e("PermissionParamParser", e.getMessage(), e);
        }

        // Returned only after a caught exception has been logged.
        return null;
    }
}
