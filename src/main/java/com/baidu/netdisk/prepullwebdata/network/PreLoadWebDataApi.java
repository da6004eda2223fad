package com.baidu.netdisk.prepullwebdata.network;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.kernel.architecture.net.HttpRequest;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

import org.json.JSONException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

/**
 * Fetches an address of the app's own servers for a web page, with the account's login. Other
 * hosts are refused, so the login never leaves the app's servers.
 */
public class PreLoadWebDataApi extends BaseNetworkRequest {

    /** Error code of a refused address. */
    public static final int ERROR_UNTRUSTED_URL = -30;

    public PreLoadWebDataApi(String bduss, String uid) {
        super(bduss, uid);
    }

    /**
     * @param isPost POST sends the address's query as the form body
     * @return the response body
     */
    public String requestWebData(String url, boolean isPost) throws RemoteException, IOException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        if (TextUtils.isEmpty(url) || !NetworkConfig.isTrustedUrl(url)) {
            throw new RemoteException(ERROR_UNTRUSTED_URL, "untrusted url");
        }
        HttpRequest request;
        if (isPost) {
            Uri uri = Uri.parse(url);
            RequestParams params = new RequestParams();
            for (String key : uri.getQueryParameterNames()) {
                params.add(key, uri.getQueryParameter(key));
            }
            request = buildPostRequest(uri.buildUpon().clearQuery().build().toString(), params);
        } else {
            request = buildGetRequest(url);
        }
        NetResponse response = NetworkClient.execute(request);
        if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
            throw new RemoteException(response.getStatusCode(), "http " + response.getStatusCode());
        }
        return response.getContent();
    }
}
