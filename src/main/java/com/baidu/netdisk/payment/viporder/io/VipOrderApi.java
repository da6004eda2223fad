/*
 * Calls the membership endpoints under NetworkConfig.getBaseUrl(). Each method builds
 * RequestParams, wraps them in a GET or POST request from BaseNetworkRequest, which received the
 * constructor's bduss and uid, and runs it through a new NetworkClient with a
 * SingleResponseParser. createOrder and queryOrder return the order read into OrderResponse;
 * setPhone and sendSpace discard the parsed response, so a normal return is their only result.
 */
package com.baidu.netdisk.payment.viporder.io;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.payment.viporder.io.model.Order;
import com.google.gson.annotations.SerializedName;

/**
 * 会员订单接口：下单、查单与会员通知手机号。服务器错误抛出RemoteException。
 */
public class VipOrderApi extends BaseNetworkRequest {

    public VipOrderApi(String bduss, String uid) {
        super(bduss, uid);
    }

    /**
     * 下一笔未支付的订单
     *
     * @param product 商品：vip 会员，svip 超级会员
     * @param from    入口来源
     */
    public Order createOrder(String product, int from) throws Exception {
        RequestParams params = new RequestParams();
        params.add("product", product);
        // from is sent as its decimal string, e.g. 12 becomes "12".
        params.add("from", String.valueOf(from));
        // Returns null if the response JSON has no order key, since Gson leaves the field unset.
        return new NetworkClient<OrderResponse>().execute(
                buildPostRequest(NetworkConfig.getBaseUrl() + "membership/order", params),
                new SingleResponseParser<OrderResponse>(new OrderResponse())).order;
    }

    /**
     * 查询订单的支付状态
     */
    public Order queryOrder(String orderNo) throws Exception {
        RequestParams params = new RequestParams();
        params.add("order_no", orderNo);
        // GET, while the other three calls POST.
        return new NetworkClient<OrderResponse>().execute(
                buildGetRequest(NetworkConfig.getBaseUrl() + "membership/orderquery", params),
                new SingleResponseParser<OrderResponse>(new OrderResponse())).order;
    }

    /**
     * 保存会员通知用的手机号
     */
    public void setPhone(String phone) throws Exception {
        RequestParams params = new RequestParams();
        params.add("phone", phone);
        // The parsed response is not read; returning without an exception is the only sign of
        // success.
        new NetworkClient<BaseResponse>().execute(
                buildPostRequest(NetworkConfig.getBaseUrl() + "membership/phone", params),
                new SingleResponseParser<BaseResponse>(new BaseResponse()));
    }

    /**
     * 领取已支付订单的破冰赠送空间
     */
    public void sendSpace(String orderNo) throws Exception {
        RequestParams params = new RequestParams();
        params.add("order_no", orderNo);
        new NetworkClient<BaseResponse>().execute(
                buildPostRequest(NetworkConfig.getBaseUrl() + "membership/sendspace", params),
                new SingleResponseParser<BaseResponse>(new BaseResponse()));
    }

    /**
     * Gson fills order from the "order" key; the rest of the response maps onto BaseResponse's
     * fields.
     */
    static class OrderResponse extends BaseResponse {
        @SerializedName("order")
        Order order;
    }
}
