package com.baidu.netdisk.kernel.architecture.net;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * The answer of the server to one request: the final URL, the HTTP status and the whole body,
 * which the parsers read as text (getContent) or as a stream (getInputStream, e.g. an image).
 */
public class NetResponse {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String mUrl;

    private final int mStatusCode;

    private final byte[] mBody;

    public NetResponse(String url, int statusCode, byte[] body) {
        mUrl = url;
        mStatusCode = statusCode;
        mBody = body == null ? new byte[0] : body;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getContent() {
        return new String(mBody, UTF_8);
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(mBody);
    }

    @Override
    public String toString() {
        return "NetResponse{" + mStatusCode + " " + mUrl + " " + mBody.length + " bytes}";
    }
}
