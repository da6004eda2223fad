package com.baidu.netdisk.advertise.service;

import android.text.TextUtils;

import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.kernel.architecture.net.HttpRequest;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;

/**
 * Sends the report requests of the advert jobs: a GET of an address, with the account's login only
 * for the app's own servers.
 */
final class AdvertiseReport {

    private AdvertiseReport() {
    }

    /**
     * @return the body, or null when the address is no web address or the answer is no success
     */
    static String get(String url, String bduss, String uid) throws IOException {
        if (!NetworkConfig.isNetworkUrl(url)) {
            return null;
        }
        HttpRequest request = new HttpRequest(url, HttpRequest.GET);
        if (NetworkConfig.isTrustedUrl(url) && !TextUtils.isEmpty(bduss)) {
            request.setAccount(bduss, uid);
        }
        try {
            NetResponse response = NetworkClient.execute(request);
            return response.getStatusCode() == HttpURLConnection.HTTP_OK ? response.getContent() : null;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
