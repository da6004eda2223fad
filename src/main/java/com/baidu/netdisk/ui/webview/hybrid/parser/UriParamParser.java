/*
 * Breaks a URI string into a UriParam, passing the authority through HostParamParser, keeping the
 * first two path segments and storing both the raw query and the "params" query value.
 */
package com.baidu.netdisk.ui.webview.hybrid.parser;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.ui.webview.hybrid.param.UriParam;

import java.util.List;

public class UriParamParser implements IParamParse<UriParam> {

    public UriParam parse(String rawUri) {
        if (TextUtils.isEmpty(rawUri)) {
            return null;
        }
        UriParam uriParam = new UriParam();
        Uri uri = Uri.parse(rawUri);
        String host = uri.getAuthority();
        uriParam.hostInfo = new HostParamParser().parse(host);

        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.size() > 0) {
            uriParam.pathFirst = pathSegments.get(0);
        }
        if (pathSegments.size() > 1) {
            uriParam.pathSecond = pathSegments.get(1);
        }
        uriParam.mData = uri.getQuery();
        // Null when the query has no params key; unlike mData, this value comes back decoded.
        uriParam.mParams = uri.getQueryParameter("params");

        return uriParam;
    }
}
