/*
 * Builds GET requests to recent/list and recent/diff with the account passed to the base request,
 * and parses each reply into a RecentRecordResponse. getList reads the full list, from a cursor
 * when one is given. getDiff reads the changes after a cursor.
 */
package com.baidu.netdisk.recent.network;

import android.text.TextUtils;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.recent.ui.parser.RecentRecordResponse;

import org.json.JSONException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

/**
 * The requests for the user's recently used records: the whole list, and the changes after a
 * cursor.
 */
public class RecentRecordApiClient extends BaseNetworkRequest {

    public RecentRecordApiClient(String bduss, String uid) {
        super(bduss, uid);
    }

    /**
     * The records, newest first; with needDetail the files of each record come along.
     */
    public RecentRecordResponse getList(String cursor, boolean needDetail) throws RemoteException, IOException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        RequestParams params = new RequestParams();
        // A null or empty cursor is left out of the query entirely, so no cursor parameter is
        // sent.
        if (!TextUtils.isEmpty(cursor)) {
            params.add("cursor", cursor);
        }
        params.add("need_detail", needDetail ? "1" : "0");
        // Each call creates its own NetworkClient and response object, so requests share no state.
        return new NetworkClient<RecentRecordResponse>().execute(
                buildGetRequest(NetworkConfig.getBaseUrl() + "recent/list", params),
                new SingleResponseParser<RecentRecordResponse>(new RecentRecordResponse()));
    }

    /**
     * The records added and deleted after cursor (all of them for an empty cursor).
     */
    public RecentRecordResponse getDiff(String cursor) throws RemoteException, IOException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        RequestParams params = new RequestParams();
        // Unlike getList, the cursor is always sent. Null becomes an empty value, which asks for
        // all records.
        params.add("cursor", cursor == null ? "" : cursor);
        return new NetworkClient<RecentRecordResponse>().execute(
                buildGetRequest(NetworkConfig.getBaseUrl() + "recent/diff", params),
                new SingleResponseParser<RecentRecordResponse>(new RecentRecordResponse()));
    }
}
