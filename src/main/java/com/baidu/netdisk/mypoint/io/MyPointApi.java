package com.baidu.netdisk.mypoint.io;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.mypoint.model.MyPointResponse;

/**
 * 积分接口：余额查询与积分消耗。服务器错误抛出RemoteException。
 */
public class MyPointApi extends BaseNetworkRequest {

    public MyPointApi(String bduss, String uid) {
        super(bduss, uid);
    }

    public MyPointResponse queryMyPoint() throws Exception {
        return new NetworkClient<MyPointResponse>().execute(
                buildGetRequest(NetworkConfig.getBaseUrl() + "point/balance"),
                new SingleResponseParser<MyPointResponse>(new MyPointResponse()));
    }

    /**
     * @param requestId 消耗积分换取的服务
     */
    public MyPointResponse consumePoint(int points, int requestId) throws Exception {
        RequestParams params = new RequestParams();
        params.add("points", String.valueOf(points));
        params.add("request_id", String.valueOf(requestId));
        return new NetworkClient<MyPointResponse>().execute(
                buildPostRequest(NetworkConfig.getBaseUrl() + "point/consume", params),
                new SingleResponseParser<MyPointResponse>(new MyPointResponse()));
    }
}
