/*
 * Splits a bridge call address with UriParamParser and copies its host, first and second path
 * segments, and "params" value into an ActionParam.
 */
package com.baidu.netdisk.ui.webview.hybrid.parser;

import android.text.TextUtils;

import com.baidu.netdisk.ui.webview.hybrid.action2.ActionParam;
import com.baidu.netdisk.ui.webview.hybrid.param.UriParam;

/**
 * Reads a bridge call address bdwpin://HANDLER/ACTION/CALLBACK_ID?params=JSON.
 */
public class ActionParamParser implements IParamParse<ActionParam> {

    @Override
    public ActionParam parse(String url) {
        UriParam uriParam = new UriParamParser().parse(url);
        // A call needs both a handler name and an action; the callback id and params may be
        // missing.
        if (uriParam == null || uriParam.hostInfo == null || TextUtils.isEmpty(uriParam.hostInfo.rawHost)
                || TextUtils.isEmpty(uriParam.pathFirst)) {
            return null;
        }
        ActionParam param = new ActionParam();
        param.mName = uriParam.hostInfo.rawHost;
        param.action = uriParam.pathFirst;
        param.callbackId = uriParam.pathSecond;
        param.mParams = uriParam.mParams;
        return param;
    }
}
