/*
 * Packs a URL, parameters, cookies, body and retry count into an HttpRequest2 and stamps it with
 * the gid that GidSdk holds for the given context.
 */
package com.baidu.pass.gid.base.utils;

import android.content.Context;

import com.baidu.pass.http.HttpRequest2;
import com.baidu.pass.http.RequestParams;
import com.baidu.pass.gid.GidSdk;

import java.net.HttpCookie;
import java.util.List;

public class RequestBuilder {


    public static HttpRequest2 buildRequest(Context context, String url, RequestParams params, List<HttpCookie> cookies,
                                            String body, int retryCount) {
        HttpRequest2 httpRequest = new HttpRequest2();
        httpRequest.url = url;
        httpRequest.params = params;
        httpRequest.cookies = cookies;
        httpRequest.body = body;
        httpRequest.retryCount = retryCount;
        // The gid is read at build time, so a later setGid leaves an already built request
        // unchanged.
        httpRequest.gid = GidSdk.getInstance(context).getGid();
        return httpRequest;
    }

}
