/*
 * Builds two requests on BaseNetworkRequest with the caller's bduss and uid, sends them through
 * NetworkTask, and reads each JSON answer in an anonymous parser. Both parsers call checkErrno
 * first, so a non-zero errno becomes a RemoteException before any field is read. getShareInfo
 * returns the ids, the owner name and the file list. transfer returns nothing and succeeds only by
 * not throwing. Neither call keeps state, so a new instance per request, as ShareLinkActivity
 * makes, is enough.
 */
package com.baidu.netdisk.module.sharelink;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.NetworkTask;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests of the share-link page: what a share holds, and saving its files to one's own
 * netdisk. Errors of the server (a cancelled share, a wrong password) come as RemoteException.
 */
class ShareLinkApi extends BaseNetworkRequest {

    /** A share as its page shows it. */
    static final class ShareInfo {
        /**
         * Filled by the sinfo parser. Absent keys give empty strings for shareId and uk, and null
         * for userName.
         */
        String shareId;
        String uk;
        String userName;
        /**
         * Stays empty when the answer has no list, which the page then treats as an invalid share.
         */
        final List<CloudFile> files = new ArrayList<CloudFile>();
    }

    ShareLinkApi(String bduss, String uid) {
        super(bduss, uid);
    }

    /**
     * By share id and owner uk, or by the link's short url (surl) when those are empty.
     */
    ShareInfo getShareInfo(String shareId, String uk, String surl, String password) throws Exception {
        RequestParams params = new RequestParams();
        // The id and uk are sent only when both are non-null. Otherwise the short url is sent, as
        // an empty string when it is null too.
        if (shareId != null && uk != null) {
            params.add("shareid", shareId);
            params.add("uk", uk);
        } else {
            params.add("surl", surl == null ? "" : surl);
        }
        // With no password, no pwd parameter is sent at all.
        if (password != null) {
            params.add("pwd", password);
        }
        return new NetworkTask<ShareInfo>().send(buildGetRequest(NetworkConfig.getBaseUrl() + "share/sinfo", params),
                new IApiResultParseable<ShareInfo>() {
                    @Override
                    public ShareInfo parse(NetResponse response) throws JSONException, RemoteException, IOException {
                        JSONObject json = new JSONObject(response.getContent());
                        checkErrno(json);
                        ShareInfo info = new ShareInfo();
                        info.shareId = json.optString("shareid");
                        info.uk = json.optString("uk");
                        info.userName = json.optString("uname", null);
                        JSONArray list = json.optJSONArray("list");
                        Gson gson = new Gson();
                        for (int i = 0; list != null && i < list.length(); i++) {
                            try {
                                // Each entry is turned back into JSON text and read by Gson into a
                                // CloudFile. One bad entry fails the whole answer.
                                info.files.add(gson.fromJson(list.getJSONObject(i).toString(), CloudFile.class));
                            } catch (JsonParseException e) {
                                // Gson's error is rethrown as JSONException, one of the exceptions
                                // parse declares.
                                throw new JSONException(e.getMessage());
                            }
                        }
                        return info;
                    }
                });
    }

    /**
     * Copies the shared files (by fs id) into the folder of one's own netdisk.
     */
    void transfer(String shareId, String uk, List<String> fsIds, String toPath) throws Exception {
        RequestParams params = new RequestParams();
        params.add("shareid", shareId);
        // The owner's uk is sent under the name from.
        params.add("from", uk);
        // The ids are sent as one JSON array text. Because they are strings, ids 11 and 12 give
        // ["11","12"].
        params.add("fsidlist", new JSONArray(fsIds).toString());
        params.add("path", toPath);
        new NetworkTask<Object>().send(buildPostRequest(NetworkConfig.getBaseUrl() + "share/transfer", params),
                new IApiResultParseable<Object>() {
                    @Override
                    public Object parse(NetResponse response) throws JSONException, RemoteException, IOException {
                        checkErrno(new JSONObject(response.getContent()));
                        return null;
                    }
                });
    }

    private static void checkErrno(JSONObject json) throws RemoteException {
        // optInt gives 0 when errno is missing, so an answer without errno counts as success. For
        // example, errno -9 throws with errmsg and alertmsg, and each of those is null when
        // absent.
        int errno = json.optInt("errno");
        if (errno != 0) {
            throw new RemoteException(errno, json.optString("errmsg", null), json.optString("alertmsg", null));
        }
    }
}
