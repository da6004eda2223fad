/*
 * Issues the open-service requests for the account whose bduss and uid go to BaseNetworkRequest.
 * getDlinks sends the paths as one JSON array in the target parameter of a GET to open/dlink under
 * the configured base URL. It parses the reply into a DlinkResponse.
 */
package com.baidu.netdisk.open.io;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

/**
 * 开放服务用到的接口
 */
public class OpenApi extends BaseNetworkRequest {

    public OpenApi(String bduss, String uid) {
        super(bduss, uid);
    }

    /**
     * 一组网盘文件的下载地址
     */
    public DlinkResponse getDlinks(List<String> paths)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            IOException, JSONException, RemoteException {
        RequestParams params = new RequestParams();
        // The whole list becomes one parameter value, e.g. two paths become a single string
        // holding a two-element JSON array.
        params.add("target", new JSONArray(paths).toString());
        // Request or parse failures reach the caller as the declared exceptions; a server-side
        // error comes as the kernel RemoteException.
        return new NetworkClient<DlinkResponse>().execute(
                buildGetRequest(NetworkConfig.getBaseUrl() + "open/dlink", params),
                new SingleResponseParser<DlinkResponse>(new DlinkResponse()));
    }
}
