package com.baidu.netdisk.base.network;

import com.baidu.netdisk.kernel.architecture.net.HttpRequest;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;

/**
 * Base of the request classes: builds requests made for one account, with the common parameters
 * in the URL, the request's own parameters in the query (GET) or the form body (POST) and the
 * account's BDUSS cookie.
 */
public class BaseNetworkRequest {

    protected final String mBduss;

    protected final String mUid;

    public BaseNetworkRequest(String bduss, String uid) {
        mBduss = bduss;
        mUid = uid;
    }

    protected HttpRequest buildGetRequest(String url) {
        return buildRequest(url, HttpRequest.GET, null);
    }

    protected HttpRequest buildGetRequest(String url, RequestParams params) {
        return buildRequest(url, HttpRequest.GET, params);
    }

    protected HttpRequest buildPostRequest(String url, RequestParams params) {
        return buildRequest(url, HttpRequest.POST, params);
    }

    private HttpRequest buildRequest(String url, String method, RequestParams params) {
        HttpRequest request = new HttpRequest(NetApiParams.appendCommonParams(null, url), method);
        request.setParams(params);
        request.setAccount(mBduss, mUid);
        return request;
    }
}
