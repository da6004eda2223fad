/*
 * Posts one pan code to the pmall/pancode/decode path of the configured server, using the bduss
 * and uid given to the base request. DecodePmallPanCodeParser turns the reply into a
 * DecodePmallPanCodeResponse.
 */
package com.baidu.netdisk.share.io;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.share.io.model.DecodePmallPanCodeResponse;
import com.baidu.netdisk.share.io.pmall.DecodePmallPanCodeParser;

import org.json.JSONException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

/**
 * 商城网盘口令的解码接口
 */
public class DecodePmallPanCodeApi extends BaseNetworkRequest {

    public DecodePmallPanCodeApi(String bduss, String uid) {
        super(bduss, uid);
    }

    /**
     * Returns the parsed result directly. TLS setup, I/O, JSON and server errors reach the caller
     * as the declared exceptions.
     */
    public DecodePmallPanCodeResponse decode(String panCode)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            IOException, JSONException, RemoteException {
        RequestParams params = new RequestParams();
        // The code goes in as the single pan_code parameter.
        params.add("pan_code", panCode);
        return new NetworkClient<DecodePmallPanCodeResponse>().execute(
                buildPostRequest(NetworkConfig.getServerUrl() + "pmall/pancode/decode", params),
                new DecodePmallPanCodeParser());
    }
}
