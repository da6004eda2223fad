/*
 * Parses an install query JSON string into IsInstallParam through Gson, returning null on any
 * mapping failure.
 */
package com.baidu.netdisk.ui.webview.hybrid.parser;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.ui.webview.hybrid.param.IsInstallParam;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

public class IsInstallParamParser implements IParamParse<IsInstallParam> {

    public IsInstallParam parse(String installInfo) {
        try {
            // A new Gson per call keeps each parse independent of earlier ones.
            Gson gson = new Gson();
            // Gson gives null for null or empty text, so callers must handle null whether or not
            // an error occurred.
            return gson.fromJson(installInfo, IsInstallParam.class);
        } catch (JsonSyntaxException e) {
            // Failures are logged under the tag IsInstallParser before falling through to the null
            // return.
            Logger2.e("IsInstallParser", e.getMessage(), e);
        } catch (JsonIOException e) {
            Logger2.e("IsInstallParser", e.getMessage(), e);
        } catch (JsonParseException e) {
            Logger2.e("IsInstallParser", e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            Logger2.e("IsInstallParser", e.getMessage(), e);
        }

        return null;
    }
}
