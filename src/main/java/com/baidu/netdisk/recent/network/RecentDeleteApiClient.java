/*
 * Posts to recent/delete either a list of record ids or a request to remove all records. Both
 * calls go through send, which turns the reply into a boolean.
 */
package com.baidu.netdisk.recent.network;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Collection;

/**
 * Removes recently used records on the server. Each call answers whether the server did it; a
 * server error arrives as RemoteException.
 */
public class RecentDeleteApiClient extends BaseNetworkRequest {

    public RecentDeleteApiClient(String bduss, String uid) {
        super(bduss, uid);
    }

    public boolean delete(Collection<String> recordIds) throws RemoteException, IOException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        RequestParams params = new RequestParams();
        // The ids travel as one JSON array text: ids a and b give ["a","b"], and an empty
        // collection still sends [].
        params.add("record_ids", new JSONArray(recordIds).toString());
        return send(params);
    }

    public boolean deleteAll() throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, JSONException {
        RequestParams params = new RequestParams();
        // The delete_all flag alone asks for every record, and no ids are sent.
        params.add("delete_all", "1");
        return send(params);
    }

    private boolean send(RequestParams params) throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, JSONException {
        // POSTs the params to the base URL plus recent/delete and parses the body into a fresh
        // BaseResponse. Transport and parsing failures leave as the declared exceptions.
        BaseResponse response = new NetworkClient<BaseResponse>().execute(
                buildPostRequest(NetworkConfig.getBaseUrl() + "recent/delete", params),
                new SingleResponseParser<BaseResponse>(new BaseResponse()));
        // True only for a reply whose errno is 0; a null reply or any other errno gives false.
        return response != null && response.errno == 0;
    }
}
