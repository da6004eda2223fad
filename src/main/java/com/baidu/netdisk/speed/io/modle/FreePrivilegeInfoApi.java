/*
 * Builds POST requests to account endpoints and runs them through NetworkTask, with a parser that
 * turns each response into a typed result. getFreePrivilegeInfo reads speed-up privilege details
 * and picks its endpoint from the source type. reportSpeedVideo always posts to one report
 * endpoint. Both add some parameters only when they are non-empty, and both pass the declared
 * checked exceptions to the caller.
 */
package com.baidu.netdisk.speed.io.modle;

import android.text.TextUtils;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.NetworkTask;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.speed.io.parser.FreePrivilegeInfoParser;
import com.baidu.netdisk.speed.io.parser.ReportSpeedVideoParser;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class FreePrivilegeInfoApi extends BaseNetworkRequest {

    public FreePrivilegeInfoApi(final String userAgent, final String cf) {
        super(userAgent, cf);
    }

    /**
     *
     * @param sourcetype 二级菜单来源，"0"、"1" 查询视频加速，其余查询特权
     * @param fmd5  文件MD5
     * @throws JSONException
     * @throws RemoteException
     */
    public FreePrivilegeInfoResponse getFreePrivilegeInfo(final String sourcetype, final String fmd5)
            throws JSONException, RemoteException,
            UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException, IOException {
        String url = "";
        String baseUrl = NetworkConfig.getBaseUrl();
        // Endpoint choice: "0" or "1" goes to getvideooverspeed, any other non-empty value such as
        // "2" goes to getprivilege, and a null or empty source type leaves the URL as an empty
        // string.
        if (!TextUtils.isEmpty(sourcetype)) {
            if (sourcetype.equals("0") || sourcetype.equals("1")) {
                url = baseUrl + "account/getvideooverspeed";
            } else {
                url = baseUrl + "account/getprivilege";
            }
        } else {
            url = "";
        }
        // fmd5 and sourcetype are each sent only when non-empty, so an empty source type adds no
        // sourcetype parameter.
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(fmd5)) {
           params.add("fmd5", fmd5);
        }
        if (!TextUtils.isEmpty(sourcetype)) {
            params.add("sourcetype",sourcetype);
        }
        Logger2.d("FreePrivilegeInfoApi", "checkUserSpeedInfo:URL:" + url);
        NetworkTask<FreePrivilegeInfoResponse> networkTask = new NetworkTask<FreePrivilegeInfoResponse>();
        // The response is parsed by FreePrivilegeInfoParser into the returned object.
        return networkTask.execute(buildPostRequest(url, params), new FreePrivilegeInfoParser());
    }

    /**
     *
     * @param sourceType 二级菜单来源
     * @param fileMD5 文件md5
     * @return 上报状态
     * @throws RemoteException
     * @throws IOException
     * @throws KeyStoreException
     * @throws KeyManagementException
     * @throws NoSuchAlgorithmException
     * @throws UnrecoverableKeyException
     * @throws JSONException
     */
    public Boolean reportSpeedVideo(final String sourceType, final String fsid, final String fileMD5, final String path) throws JSONException, RemoteException,
            UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException, IOException {

        String url = NetworkConfig.getBaseUrl() + "account/reportvideooverspeed";
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(fsid)) {
            params.add("fsid", fsid);
        }
        if (!TextUtils.isEmpty(path)) {
            params.add("path", path);
        }
        // Unlike fsid and path, which are skipped when empty, fmd5 and sourcetype are always
        // added.
        params.add("fmd5", fileMD5);
        params.add("sourcetype", sourceType);
        Logger2.d("FreePrivilegeInfoApi", "reportSpeedVideo:URL:" + url + "&fsid=" + fsid + "&fmd5=" + fileMD5);
        NetworkTask<Boolean> networkTask = new NetworkTask<Boolean>();
        // ReportSpeedVideoParser turns the response into the returned Boolean report status.
        return networkTask.execute(buildPostRequest(url, params), new ReportSpeedVideoParser());
    }
}
