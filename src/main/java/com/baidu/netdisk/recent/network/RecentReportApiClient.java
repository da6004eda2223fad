/*
 * Posts a batch of recent-use items, as one JSON array text, to recent/report and answers with a
 * boolean.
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

/**
 * Sends what the user used (the recent reports' JSON items) to the server's recently used list.
 */
public class RecentReportApiClient extends BaseNetworkRequest {

    public RecentReportApiClient(String bduss, String uid) {
        super(bduss, uid);
    }

    /** Whether the server took the items. */
    public boolean report(JSONArray items) throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, JSONException {
        RequestParams params = new RequestParams();
        // items must not be null, or toString throws NullPointerException. Its text form, such as
        // [{...},{...}], goes in the list parameter.
        params.add("list", items.toString());
        BaseResponse response = new NetworkClient<BaseResponse>().execute(
                buildPostRequest(NetworkConfig.getBaseUrl() + "recent/report", params),
                new SingleResponseParser<BaseResponse>(new BaseResponse()));
        // Only a parsed reply with errno 0 counts as taken; a null reply or another errno returns
        // false, while transport failures are thrown.
        return response != null && response.errno == 0;
    }
}
