/*
 * Wraps three server calls about folders other users share with this one, each sent through a new
 * NetworkClient with a request built by the base class. listRoot and list are GET calls whose JSON
 * is parsed by SingleResponseParser into a fresh response object. accept is a POST whose answer is
 * not returned, so it reports failure only by throwing. Every address is the NetworkConfig base
 * URL joined by url to a fixed API name.
 */
package com.baidu.netdisk.cloudfile.io;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.parser.ResultIgnoringParser;
import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.cloudfile.io.model.CloudFileListResponse;
import com.baidu.netdisk.cloudfile.io.model.ShareDirectoryListResponse;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

import org.json.JSONException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

/**
 * The server's shared-folder calls: the folders shared with this user, a shared folder's files
 * (named "/NAME/..." under the owner's uk) and accepting an invite.
 */
public class ShareDirectoryApi extends BaseNetworkRequest {

    /**
     * Keeps no state of its own; both session values go straight to BaseNetworkRequest.
     */
    public ShareDirectoryApi(String bduss, String uid) {
        super(bduss, uid);
    }

    /**
     * Joins the two strings with no separator, e.g. base URL + "sharedir/list", so any slash
     * between them must come from getBaseUrl.
     */
    private static String url(String api) {
        return NetworkConfig.getBaseUrl() + api;
    }

    public ShareDirectoryListResponse listRoot()
            throws RemoteException, IOException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException {
        // No parameters are added here, and the whole list comes back in one response without
        // paging.
        return new NetworkClient<ShareDirectoryListResponse>().execute(buildGetRequest(url("sharedir/list")),
                new SingleResponseParser<ShareDirectoryListResponse>(new ShareDirectoryListResponse()));
    }

    /**
     * One page of the children of dir ("/NAME/...") in the owner's folder shared with this user.
     */
    public CloudFileListResponse list(long ownerUk, String dir, int start, int limit)
            throws RemoteException, IOException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException {
        // Numbers go as decimal strings, and start and limit are passed with no check, e.g. start
        // 100 and limit 100 ask for the second page of 100.
        RequestParams params = new RequestParams();
        params.add("owner_uk", String.valueOf(ownerUk));
        params.add("dir", dir);
        params.add("start", String.valueOf(start));
        params.add("limit", String.valueOf(limit));
        return new NetworkClient<CloudFileListResponse>().execute(buildGetRequest(url("sharedir/file/list"), params),
                new SingleResponseParser<CloudFileListResponse>(new CloudFileListResponse()));
    }

    public void accept(long fid, long uk, long invitorUk, long tt, String sign, String relation)
            throws RemoteException, IOException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException {
        // fid, uk, invitorUk, tt and sign are all sent as given; nothing here checks or derives
        // them.
        RequestParams params = new RequestParams();
        params.add("fid", String.valueOf(fid));
        params.add("uk", String.valueOf(uk));
        params.add("invitor_uk", String.valueOf(invitorUk));
        params.add("tt", String.valueOf(tt));
        params.add("sign", sign);
        // relation is optional: when null the parameter is left out of the request rather than
        // sent empty.
        if (relation != null) {
            params.add("relation", relation);
        }
        // Whatever the parser reads is dropped; the method returns normally only when execute does
        // not throw.
        new NetworkClient<Object>().execute(buildPostRequest(url("sharedir/accept"), params),
                new ResultIgnoringParser());
    }
}
