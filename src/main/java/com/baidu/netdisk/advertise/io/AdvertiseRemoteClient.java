/*
 * Asks the app's server to run one of two advert maintenance paths, for the logged-in account,
 * through AdvertiseApi.call. Only the errno check of the answer matters; the body is discarded.
 * requestClearCache folds security and JSON failures into IOException, while requestSyncTable
 * passes them on to its caller.
 */
package com.baidu.netdisk.advertise.io;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

import org.json.JSONException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

/**
 * Asks the advert server to drop what it keeps for the user (advertise/cache/clear) or to work out
 * the user's advert table again (advertise/table/sync).
 */
public class AdvertiseRemoteClient {

    public void requestClearCache(String uid) throws IOException, RemoteException {
        try {
            request("advertise/cache/clear", uid);
        } catch (GeneralSecurityException e) {
            // GeneralSecurityException covers the key-store, key-management and algorithm failures
            // the request can raise.
            throw new IOException(e);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public void requestSyncTable(String uid) throws IOException, RemoteException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, JSONException {
        request("advertise/table/sync", uid);
    }

    private static void request(String path, String uid) throws IOException, RemoteException,
            KeyManagementException, NoSuchAlgorithmException, KeyStoreException, JSONException {
        RequestParams params = new RequestParams();
        // A null uid goes out as an empty parameter, while the raw uid is still handed to call for
        // the account.
        params.add("uid", uid == null ? "" : uid);
        // Uses the app's server root from NetworkConfig and the current account's BDUSS, not the
        // root given to an AdvertiseApi instance.
        AdvertiseApi.call(NetworkConfig.getServerUrl() + path, AccountUtils.getInstance().getBduss(), uid, params);
    }
}
