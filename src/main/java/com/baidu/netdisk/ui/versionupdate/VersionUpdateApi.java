/*
 * Fetches the newest published version with a GET on the base URL plus version/latest. The request
 * carries the bduss and uid that the current account has when the object is constructed, and the
 * parsed fields are copied into a Version.
 */
package com.baidu.netdisk.ui.versionupdate;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.versionupdate.io.model.Version;
import com.google.gson.annotations.SerializedName;

/**
 * 版本更新接口（api/version/latest）：服务器发布的最新版本。服务器错误抛出RemoteException。
 */
class VersionUpdateApi extends BaseNetworkRequest {

    VersionUpdateApi() {
        super(AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
    }

    Version getLatestVersion() throws Exception {
        LatestVersionResponse response = new NetworkClient<LatestVersionResponse>().execute(
                buildGetRequest(NetworkConfig.getBaseUrl() + "version/latest", new RequestParams()),
                new SingleResponseParser<LatestVersionResponse>(new LatestVersionResponse()));
        // Fields the server leaves out keep their Gson defaults in the response, so a missing
        // force_update gives 0, which the update dialog treats as optional.
        Version version = new Version();
        version.version = response.version;
        version.versionCode = response.versionCode;
        version.forceUpdate = response.forceUpdate;
        return version;
    }

    /**
     * JSON shape of the response: the snake_case keys are mapped onto the fields that
     * getLatestVersion copies.
     */
    static class LatestVersionResponse extends BaseResponse {
        @SerializedName("version")
        String version;

        @SerializedName("version_code")
        int versionCode;

        @SerializedName("force_update")
        int forceUpdate;
    }
}
