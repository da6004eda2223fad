/*
 * Builds and sends a POST to the videoappeal/check endpoint under NetworkConfig's base URL, and
 * returns whatever AppealInfoParser produces from the reply. The tag and owner given to the
 * constructor pass unchanged to BaseNetworkRequest, whose buildPostRequest forms the request.
 */
package com.baidu.netdisk.appeal.model;

import android.text.TextUtils;

import com.baidu.netdisk.appeal.parser.AppealInfoParser;
import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.NetworkTask;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 申诉网络请求类
 *
 */

public class VideoAppealRequest extends BaseNetworkRequest {

    public VideoAppealRequest(String tag, String owner) {
        super(tag, owner);
    }

    /**
     * 检查文件是否可Appeal
     *
     * @param appealChannel
     *            申诉渠道
     * @param filesInfo
     *            文件信息
     */
    public AppealInfoResponse checkVideoAppeal(final String appealChannel, final String filesInfo) throws JSONException,
    RemoteException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyManagementException, KeyStoreException,
    IOException {
        String url = NetworkConfig.getBaseUrl() + "videoappeal/check";
        RequestParams params = new RequestParams();
        // appeal_channel is sent only when the channel is non-null and non-empty; otherwise the
        // request carries no such field at all.
        if (!TextUtils.isEmpty(appealChannel)) {
            params.add("appeal_channel", appealChannel);
        }
        // files_info always holds a JSON array of exactly one string. For example, filesInfo abc
        // is sent as ["abc"]. If filesInfo is itself JSON text, it is quoted as a string rather
        // than nested as an object.
        List<String> fileInfoList = new ArrayList<String>();
        fileInfoList.add(filesInfo);

        params.add("files_info", new JSONArray(fileInfoList).toString());
        NetworkTask<AppealInfoResponse> task = new NetworkTask<AppealInfoResponse>();
        return task.execute(this.buildPostRequest(url, params), new AppealInfoParser());
    }
}
