package com.baidu.netdisk.base.network;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The addresses of the servers the app talks to.
 *
 * <p>The hosts are placeholders under ".example". One setting, the system property
 * {@value #SERVER_PROPERTY} (for example "http://127.0.0.1:8080"), points every one of them at
 * another server: the base URLs below are then built on it, and NetworkClient sends any request
 * still addressed to a ".example" host there too (see {@link #redirect(String)}).
 */
public final class NetworkConfig {

    /**
     * System property holding the server ("scheme://host:port") that stands in for every host.
     */
    public static final String SERVER_PROPERTY = "netdisk.server";

    /**
     * Header that tells the stand-in server which host a redirected request was meant for.
     */
    public static final String ORIGINAL_HOST_HEADER = "X-Original-Host";

    private static final String PLACEHOLDER_DOMAIN = ".example";

    private static final String HOST = "https://pan.example";

    private static final String VIP_PATH = "/wap/vip/";

    /**
     * Entry value of the VIP screen when a web page asks for it.
     */
    private static final int VIP_FROM_WEB = 38;

    private NetworkConfig() {
    }

    /**
     * The server set by {@value #SERVER_PROPERTY}, without a trailing slash; null if unset.
     */
    private static String getRedirectServer() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            return null;
        }
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    private static String getHost() {
        String server = getRedirectServer();
        return server == null ? HOST : server;
    }

    /**
     * The API domain, without a trailing slash.
     */
    public static String getApiHostDomain() {
        return getHost();
    }

    /**
     * Base of the "api/" endpoints, ends with a slash.
     */
    public static String getBaseUrl() {
        return getHost() + "/api/";
    }

    /**
     * The server root, ends with a slash.
     */
    public static String getServerUrl() {
        return getHost() + "/";
    }

    public static String getXpanServerUrl() {
        return getHost() + "/rest/2.0/xpan/";
    }

    public static String getMgServerUrl() {
        return getHost() + "/";
    }

    public static String getPayDomain() {
        return getHost();
    }

    public static String getSugUrl() {
        return getHost() + "/api/sug";
    }

    public static String getStorageUrl() {
        return getHost() + VIP_PATH + "storage";
    }

    public static String getVipPageUrl() {
        return getHost() + VIP_PATH + "buy";
    }

    public static String getVipWap() {
        return getHost() + VIP_PATH + "index";
    }

    public static String getVipCenterUrl() {
        return getHost() + VIP_PATH + "center";
    }

    public static int getVipStartParam() {
        return VIP_FROM_WEB;
    }

    /**
     * A page of the VIP centre (any path under its directory).
     */
    public static boolean isVipUrl(String url) {
        if (!isNetworkUrl(url)) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        return path != null && path.startsWith(VIP_PATH) && isTrustedUrl(url);
    }

    public static boolean isNetworkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * A page of the app's own servers, which may use the JS bridge: an https page of a ".example"
     * host, or any page of the stand-in server.
     */
    public static boolean isTrustedUrl(String url) {
        if (!isNetworkUrl(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String server = getRedirectServer();
        if (server != null && host.equalsIgnoreCase(Uri.parse(server).getHost())) {
            return true;
        }
        return "https".equalsIgnoreCase(uri.getScheme()) && isPlaceholderHost(host);
    }

    /**
     * The url with the common parameters of the app appended to its query.
     */
    public static String addCommonParams(String url) {
        return NetApiParams.appendCommonParams(null, url);
    }

    static boolean isPlaceholderHost(String host) {
        if (host == null) {
            return false;
        }
        String lower = host.toLowerCase();
        return lower.endsWith(PLACEHOLDER_DOMAIN) || lower.equals(PLACEHOLDER_DOMAIN.substring(1));
    }

    /**
     * Where a request for url really goes: with {@value #SERVER_PROPERTY} set, a url of a
     * ".example" host goes to that server with its path and query unchanged; else url itself.
     */
    public static String redirect(String url) {
        String server = getRedirectServer();
        if (server == null || !isNetworkUrl(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (!isPlaceholderHost(uri.getHost())) {
            return url;
        }
        String rest = url.substring(url.indexOf("//") + 2);
        int slash = rest.indexOf('/');
        int query = rest.indexOf('?');
        int start = slash < 0 ? query : (query < 0 ? slash : Math.min(slash, query));
        if (start < 0) {
            return server + "/";
        }
        return server + (rest.charAt(start) == '?' ? "/" : "") + rest.substring(start);
    }
}
