/*
 * Fetches the campaign popups for a show position from the server's operation/popup/list endpoint
 * with a GET request that carries the account's bduss and uid. A nonzero errno in the JSON answer
 * becomes a RemoteException. Any other answer is parsed by PopupListResponse.fromJson.
 */
package com.baidu.netdisk.operation.io;

import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.kernel.architecture.net.HttpRequest;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

import org.json.JSONObject;

/**
 * The campaign server: the campaigns (popups) of a show position (operation/popup/list). Answers
 * carry "errno" (0: success).
 */
public class OperationApi {

    private final String mBduss;

    private final String mUid;

    public OperationApi(String bduss, String uid) {
        mBduss = bduss;
        mUid = uid;
    }

    public PopupListResponse getPopupList(int position) throws Exception {
        RequestParams params = new RequestParams();
        params.add("position", String.valueOf(position));
        HttpRequest request = new HttpRequest(NetworkConfig.getServerUrl() + "operation/popup/list", HttpRequest.GET);
        request.setParams(params);
        request.setAccount(mBduss, mUid);
        NetResponse response = NetworkClient.execute(request);
        // Content that is not a JSON object throws JSONException here, and the method passes it on
        // as Exception.
        JSONObject answer = new JSONObject(response.getContent());
        // A missing errno counts as 0, so an answer without that field is treated as success. For
        // a nonzero errno, errmsg becomes the exception's message.
        int errno = answer.optInt("errno", 0);
        if (errno != 0) {
            throw new RemoteException(errno, answer.optString("errmsg"));
        }
        return PopupListResponse.fromJson(answer);
    }
}
