package com.baidu.netdisk.base.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.net.RequestCommonParams;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * The parameters the app adds to the URLs it requests, and small helpers around them.
 */
public final class NetApiParams {

    private NetApiParams() {
    }

    /**
     * The common parameters as a query string: client type, version, device, channel, the user's
     * level, a request token and the time in seconds.
     */
    public static String getCommonParams() {
        RequestParams params = new RequestParams();
        params.add("clienttype", RequestCommonParams.getClientType());
        params.add("version", RequestCommonParams.getAppVersion());
        params.add("devuid", RequestCommonParams.getDevUid());
        params.add("channel", RequestCommonParams.getChannel());
        String level = RequestCommonParams.getUserLevel();
        if (!TextUtils.isEmpty(level)) {
            params.add("vip", level);
        }
        params.add("rand", RequestCommonParams.getRequestToken());
        params.add("time", String.valueOf(System.currentTimeMillis() / 1000));
        return params.toString();
    }

    /**
     * path with the common parameters appended to its query. A path that already has them
     * (a "clienttype" parameter) is returned as it is.
     */
    public static String appendCommonParams(Context context, String path) {
        if (TextUtils.isEmpty(path) || path.contains("clienttype=")) {
            return path;
        }
        return appendQuery(path, getCommonParams());
    }

    /**
     * path with the account's bduss and uid appended to its query; empty values are left out.
     */
    public static String appendAccountParams(String path, String bduss, String uid) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(bduss)) {
            params.add("bduss", bduss);
        }
        if (!TextUtils.isEmpty(uid)) {
            params.add("uid", uid);
        }
        if (params.isEmpty()) {
            return path;
        }
        return appendQuery(path, params.toString());
    }

    static String appendQuery(String url, String query) {
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        int hash = url.indexOf('#');
        String fragment = hash < 0 ? "" : url.substring(hash);
        String base = hash < 0 ? url : url.substring(0, hash);
        String separator;
        if (base.indexOf('?') < 0) {
            separator = "?";
        } else if (base.endsWith("?") || base.endsWith("&")) {
            separator = "";
        } else {
            separator = "&";
        }
        return base + separator + query + fragment;
    }

    public static boolean isConnectedToAnyNetwork(Context context) {
        return context != null && new NetworkChecker(context).isConnected();
    }

    /**
     * The file name a Content-Disposition header gives ("filename*=UTF-8''..." first, then
     * "filename=..."), or null.
     */
    public static String getFileName(String contentDisposition) {
        if (TextUtils.isEmpty(contentDisposition)) {
            return null;
        }
        String encoded = null;
        String plain = null;
        for (String part : contentDisposition.split(";")) {
            String item = part.trim();
            int eq = item.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String name = item.substring(0, eq).trim().toLowerCase();
            String value = item.substring(eq + 1).trim();
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if ("filename*".equals(name)) {
                int quote = value.indexOf("''");
                String charset = quote > 0 ? value.substring(0, quote) : "UTF-8";
                String text = quote >= 0 ? value.substring(quote + 2) : value;
                try {
                    encoded = URLDecoder.decode(text, charset);
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    encoded = Uri.decode(text);
                }
            } else if ("filename".equals(name)) {
                plain = value;
            }
        }
        String name = !TextUtils.isEmpty(encoded) ? encoded : plain;
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return slash >= 0 ? name.substring(slash + 1) : name;
    }
}
