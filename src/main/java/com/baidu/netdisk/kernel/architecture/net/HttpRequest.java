package com.baidu.netdisk.kernel.architecture.net;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to a server: URL, method, parameters (in the query for GET, in the form body for
 * POST), the account it is made for and its cookie and headers.
 */
public class HttpRequest {

    public static final String GET = "GET";

    public static final String POST = "POST";

    private final String mUrl;

    private String mMethod = GET;

    private RequestParams mParams;

    private String mBduss;

    private String mUid;

    private String mCookie;

    private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();

    public HttpRequest(String url) {
        mUrl = url;
    }

    public HttpRequest(String url, String method) {
        mUrl = url;
        mMethod = method;
    }

    public String getMethod() {
        return mMethod;
    }

    public void setParams(RequestParams params) {
        mParams = params;
    }

    public RequestParams getParams() {
        return mParams;
    }

    public void setAccount(String bduss, String uid) {
        mBduss = bduss;
        mUid = uid;
    }

    public void setCookie(String cookie) {
        mCookie = cookie;
    }

    /**
     * The cookie set on the request, else "BDUSS=..." of its account, else null.
     */
    public String getCookie() {
        if (!TextUtils.isEmpty(mCookie)) {
            return mCookie;
        }
        return TextUtils.isEmpty(mBduss) ? null : "BDUSS=" + mBduss;
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    /**
     * The URL the request goes to: for GET with its parameters appended to the query.
     */
    public String getUrl() {
        if (!GET.equals(mMethod) || mParams == null || mParams.isEmpty()) {
            return mUrl;
        }
        String query = mParams.toString();
        if (mUrl.indexOf('?') < 0) {
            return mUrl + "?" + query;
        }
        if (mUrl.endsWith("?") || mUrl.endsWith("&")) {
            return mUrl + query;
        }
        return mUrl + "&" + query;
    }

    /**
     * The form body of a POST, null for GET.
     */
    public String getBody() {
        if (GET.equals(mMethod)) {
            return null;
        }
        return mParams == null ? "" : mParams.toString();
    }
}
