package com.baidu.netdisk.base.network;

import android.util.Base64;

import com.baidu.netdisk.base.network.parser.ResultIgnoringParser;
import com.baidu.netdisk.kernel.architecture.net.HttpRequest;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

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

    /**
     * Sends the bytes of the local file for path (rest/2.0/pcs/file, method=upload, type=tmpfile): the
     * server keeps them by their md5, for the api/create that makes the file.
     */
    public void uploadContent(String path, File file) throws Exception {
        RequestParams params = new RequestParams();
        params.add("method", "upload");
        params.add("type", "tmpfile");
        params.add("path", path);
        params.add("content", Base64.encodeToString(readContent(file), Base64.NO_WRAP));
        new NetworkClient<Object>().execute(buildPostRequest(NetworkConfig.getServerUrl() + "rest/2.0/pcs/file",
                params), new ResultIgnoringParser());
    }

    /**
     * The whole content of a local file that goes up in one request; a file longer than one byte
     * array can hold fails.
     */
    public static byte[] readContent(File file) throws IOException {
        if (file.length() > Integer.MAX_VALUE) {
            throw new IOException("too large for one request: " + file);
        }
        byte[] content = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(content);
        } finally {
            in.close();
        }
        return content;
    }

    private HttpRequest buildRequest(String url, String method, RequestParams params) {
        HttpRequest request = new HttpRequest(NetApiParams.appendCommonParams(null, url), method);
        request.setParams(params);
        request.setAccount(mBduss, mUid);
        return request;
    }
}
