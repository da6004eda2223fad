/*
 * Posts the device id for the account given at construction, as a one-shot request whose response
 * content is not used.
 */
package com.baidu.netdisk.statistics.activation;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.parser.ResultIgnoringParser;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

import org.json.JSONException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

/**
 * Sends the device id, encrypted and URL-encoded by the caller, to the activation statistics of
 * the account.
 */
class ReportImeiApi extends BaseNetworkRequest {

    ReportImeiApi(String bduss, String uid) {
        super(bduss, uid);
    }

    void reportImei(String encodedImei) throws IOException, JSONException, RemoteException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        RequestParams params = new RequestParams();
        params.add("imei", encodedImei);
        // ResultIgnoringParser discards the body, so success means only that nothing was thrown.
        // Network, connection-setup and server errors reach the caller through the declared
        // exceptions.
        new NetworkClient<Object>().execute(
                buildPostRequest(NetworkConfig.getBaseUrl() + "report/imei", params), new ResultIgnoringParser());
    }
}
