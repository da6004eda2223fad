// Stands in for the sign-in SDK's HTTP client: the request runs on a background thread over
// HttpURLConnection (GET with the parameters in the query, POST as a form); the listener hears
// start, the outcome (2xx: success) and finish on its looper.
package com.baidu.pass.http;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpClient2 {

    public void get(Context context, HttpRequest2 request, ResponseListener listener) {
        run(request, false, listener);
    }

    public void post(Context context, HttpRequest2 request, ResponseListener listener) {
        run(request, true, listener);
    }

    /** Sends the request as a GET (a beacon). */
    public void send(Context context, HttpRequest2 request, ResponseListener listener) {
        run(request, false, listener);
    }

    private void run(final HttpRequest2 request, final boolean post, final ResponseListener listener) {
        final Handler handler = new Handler(listener.mLooper);
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart();
                    }
                });
                int code = 0;
                String body = null;
                Throwable error = null;
                for (int attempt = 0; attempt <= Math.max(0, request.retryCount); attempt++) {
                    try {
                        HttpURLConnection connection = open(request, post);
                        code = connection.getResponseCode();
                        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                        body = in == null ? "" : read(in);
                        error = null;
                        break;
                    } catch (IOException e) {
                        error = e;
                    }
                }
                final int status = code;
                final String content = body;
                final Throwable failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null && status >= 200 && status < 300) {
                            listener.onSuccess(status, content);
                        } else {
                            listener.onFailure(failure, content);
                        }
                        listener.onFinish();
                    }
                });
            }
        }).start();
    }

    private static HttpURLConnection open(HttpRequest2 request, boolean post) throws IOException {
        String query = encode(request.params);
        String url = request.url;
        if (!post && !query.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (!TextUtils.isEmpty(request.body)) {
            connection.setRequestProperty("User-Agent", request.body);
        }
        StringBuilder cookies = new StringBuilder();
        if (!TextUtils.isEmpty(request.gid)) {
            cookies.append("GID=").append(request.gid);
        }
        if (request.cookies != null) {
            for (HttpCookie cookie : request.cookies) {
                cookies.append(cookies.length() == 0 ? "" : "; ").append(cookie.getName()).append('=')
                        .append(cookie.getValue());
            }
        }
        if (cookies.length() > 0) {
            connection.setRequestProperty("Cookie", cookies.toString());
        }
        if (post) {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(query.getBytes("UTF-8"));
            out.close();
        }
        return connection;
    }

    private static String encode(RequestParams params) throws IOException {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.mValues.entrySet()) {
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return query.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
