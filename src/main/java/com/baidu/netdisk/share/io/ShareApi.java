/*
 * createLink builds the share/set POST from the path list, validity period, channel and optional
 * password. It sends the request with the credentials held by the base request and parses the
 * single-object reply into a ShareLinkResponse.
 */
package com.baidu.netdisk.share.io;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.share.io.model.ShareLinkResponse;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

/**
 * 分享链接的接口
 */
public class ShareApi extends BaseNetworkRequest {

    public ShareApi(String bduss, String uid) {
        super(bduss, uid);
    }

    /**
     * 为一组文件创建分享链接
     *
     * @param paths    文件的服务器路径
     * @param period   有效天数，0为永久
     * @param password 提取码，为空时创建公开链接
     * @param channel  分享方式（4为带提取码，5为卡包私密分享，0为公开）
     */
    public ShareLinkResponse createLink(List<String> paths, int period, String password, int channel)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            IOException, JSONException, RemoteException {
        String url = NetworkConfig.getServerUrl() + "share/set";
        RequestParams params = new RequestParams();
        // All paths travel as one JSON array string. For example, two paths become a two-element
        // array and an empty list becomes [].
        params.add("path_list", new JSONArray(paths).toString());
        // Sent as a decimal string, so a period of 0 goes out as "0".
        params.add("period", String.valueOf(period));
        params.add("schannel", String.valueOf(channel));
        // A null or empty password leaves out pwd entirely. The channel argument is sent as given
        // and is not derived from the password.
        if (password != null && password.length() > 0) {
            params.add("pwd", password);
        }
        return new NetworkClient<ShareLinkResponse>().execute(buildPostRequest(url, params),
                new SingleResponseParser<ShareLinkResponse>(new ShareLinkResponse()));
    }
}
