/*
 * Client for the safe-box endpoints under the base URL plus "safebox/", using the current
 * account's bduss and uid. Each call builds a GET or POST request and runs it through send, which
 * parses the reply into the type of the response object and throws when the server reports an
 * error.
 */
package com.baidu.netdisk.ui.secondpwd;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.baidu.netdisk.kernel.architecture.net.HttpRequest;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.google.gson.annotations.SerializedName;

/**
 * 安全箱二级密码接口（api/safebox/...），以当前账号请求。服务器错误抛出RemoteException。
 */
class SecondPwdApi extends BaseNetworkRequest {

    SecondPwdApi() {
        super(AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
    }

    private static String url(String path) {
        return NetworkConfig.getBaseUrl() + "safebox/" + path;
    }

    /**
     * The response object passed in fixes the result type T for SingleResponseParser.
     */
    private <T> T send(HttpRequest request, T response) throws Exception {
        return new NetworkClient<T>().execute(request, new SingleResponseParser<T>(response));
    }

    private static RequestParams params(String name, String value) {
        RequestParams params = new RequestParams();
        params.add(name, value);
        return params;
    }

    InfoResponse getInfo() throws Exception {
        // The caller treats has_pwd and phone_bound as set only when they equal 1.
        return send(buildGetRequest(url("info"), new RequestParams()), new InfoResponse());
    }

    void setPassword(String pwd) throws Exception {
        send(buildPostRequest(url("setpwd"), params("pwd", pwd)), new BaseResponse());
    }

    /** @return 解锁凭证 */
    String unlock(String pwd) throws Exception {
        return send(buildPostRequest(url("unlock"), params("pwd", pwd)), new UnlockResponse()).token;
    }

    /** 凭证仍有效时正常返回，已上锁时抛出 errno 为 SecondPwdErrorHandler.ERROR_LOCKED 的 RemoteException */
    void check(String token) throws Exception {
        // A null token is sent as an empty string rather than left out.
        send(buildGetRequest(url("check"), params("token", token == null ? "" : token)), new BaseResponse());
    }

    /**
     * Gson fills these fields by their serialized names; both are integer flags.
     */
    static class InfoResponse extends BaseResponse {
        @SerializedName("has_pwd")
        int hasPwd;

        @SerializedName("phone_bound")
        int phoneBound;
    }

    static class UnlockResponse extends BaseResponse {
        @SerializedName("token")
        String token;
    }
}
