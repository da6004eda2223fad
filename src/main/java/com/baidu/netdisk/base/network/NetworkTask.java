package com.baidu.netdisk.base.network;

import com.baidu.netdisk.kernel.architecture.net.HttpRequest;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * One blocking call of the cloud API: sends the request built by a BaseNetworkRequest and returns
 * what the parser makes of the answer.
 *
 * @param <T> the result
 */
public class NetworkTask<T> {

    public T execute(HttpRequest request, IApiResultParseable<? super T> parser)
            throws IOException, JSONException, RemoteException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        return new NetworkClient<T>().execute(request, parser);
    }

    public T send(HttpRequest request, IApiResultParseable<? super T> parser)
            throws IOException, JSONException, RemoteException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        return execute(request, parser);
    }
}
