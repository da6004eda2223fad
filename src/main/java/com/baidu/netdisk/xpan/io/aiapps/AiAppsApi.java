/*
 * Wraps the server calls for WPS document creation and reporting, mini-program SKU listing,
 * reporting and config, and payment order creation. Each public method builds a URL from a
 * NetworkConfig base plus a fixed method query, fills a RequestParams, and passes a GET or POST
 * request from the inherited builders to a new NetworkTask. That task runs with a parser that
 * turns the response into the method's return value. The two constructor strings go to the
 * superclass, and getSkuList reads the inherited mBduss back. The methods keep no state of their
 * own, so they can be called in any order, and problems reach the caller as the declared checked
 * exceptions.
 */
package com.baidu.netdisk.xpan.io.aiapps;

import android.util.Pair;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.NetworkTask;
import com.baidu.netdisk.base.network.parser.ResultIgnoringParser;
import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.xpan.io.parser.aiapps.ListAiAppsParser;
import com.baidu.netdisk.xpan.io.parser.aiapps.MakeOrderParser;
import com.baidu.netdisk.xpan.io.parser.aiapps.RecommendSortConfigParser;
import com.baidu.netdisk.xpan.io.parser.aiapps.model.CreateWPSFileResponse;
import com.baidu.netdisk.xpan.io.parser.aiapps.model.SwanPolymerPayRequest;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class AiAppsApi extends BaseNetworkRequest {
    /**
     * Both strings are handed unchanged to BaseNetworkRequest, which owns them; this class adds no
     * fields.
     */
    public AiAppsApi(String mBduss, String mAccountToken) {
        super(mBduss, mAccountToken);
    }

    /**
     * 创建wps文件
     *
     * @param path,    文件所在目录
     * @param appName， 文件类型
     * @param encode， 文件名
     */
    public CreateWPSFileResponse createWpsFile(String path, String appName, String encode)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        // The method and API version travel in the URL query, so params carries only the file
        // fields.
        String url = NetworkConfig.getXpanServerUrl() + "wps?method=new&apiver=v1";
        RequestParams params = new RequestParams();
        // The argument names differ from the keys sent: appName goes out as filetype, encode as
        // name and path as dir, so swapping arguments at a call site changes which field the
        // server sees.
        params.add("filetype", appName);
        params.add("name", encode);
        params.add("dir", path);

        NetworkTask<CreateWPSFileResponse> networkTask = new NetworkTask<>();
        // A new response object is made for each call and handed to SingleResponseParser, so no
        // parsed state carries over between calls.
        CreateWPSFileResponse response = new CreateWPSFileResponse();
        SingleResponseParser<CreateWPSFileResponse> parser = new SingleResponseParser<>(response);
        return networkTask.execute(buildPostRequest(url, params), parser);
    }

    /**
     * 上报文件操作行为
     *
     * @param fsId,     文件路径
     * @param fileSize， 文件大小
     * @param appId,    app_id
     * @param opeType，  行为类型
     */
    public void reportWpsOperation(String fsId, long fileSize, String appId, int opeType)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        String url = NetworkConfig.getXpanServerUrl() + "wps?method=report&apiver=v1";
        RequestParams params = new RequestParams();
        // fsId is sent under the key path, and the client kind is a fixed "android" literal.
        params.add("path", fsId);
        params.add("from", "android");
        params.add("appid", appId);
        // Numbers are turned into strings with String.valueOf; for example opeType 2 and fileSize
        // 1048576 are sent as "2" and "1048576".
        params.add("ope_type", String.valueOf(opeType));
        params.add("size", String.valueOf(fileSize));

        NetworkTask<Void> networkTask = new NetworkTask<Void>();
        // ResultIgnoringParser drops the body and the method returns nothing, so the caller learns
        // of a problem only through the declared exceptions.
        networkTask.execute(buildPostRequest(url, params), new ResultIgnoringParser());
    }


    /**
     * 分页获取sku列表
     */
    public Pair<Integer, Boolean> getSkuList(int start, int limit)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        String url = NetworkConfig.getXpanServerUrl() + "smartprogram?method=skulist";
        RequestParams params = new RequestParams();
        params.add("start", String.valueOf(start));
        params.add("limit", String.valueOf(limit));

        NetworkTask<Pair<Integer, Boolean>> networkTask = new NetworkTask<>();
        // The flag is true only for the first page: start 0 gives true, while start 20 with limit
        // 20 gives false. The parser also receives mBduss, and it builds the returned
        // Integer/Boolean pair.
        ListAiAppsParser parser = new ListAiAppsParser(mBduss, start == 0);
        return networkTask.execute(buildGetRequest(url, params), parser);
    }

    /**
     * 创建订单
     */
    public String makeOrder(SwanPolymerPayRequest model) throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        // This call alone is built on the pay domain instead of the xpan server URL.
        String url = NetworkConfig.getPayDomain() + "/napay?method=makeorder";

        NetworkTask<String> networkTask = new NetworkTask<>();
        MakeOrderParser parser = new MakeOrderParser();
        // All order fields come from buildOrderParams, and MakeOrderParser reduces the reply to a
        // single String.
        return networkTask.execute(buildPostRequest(url, buildOrderParams(model)), parser);
    }

    /**
     * 上报小程序
     */
    public void reportSmartProgram(String appkey) throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        String url = NetworkConfig.getXpanServerUrl() + "smartprogram?method=report";
        RequestParams params = new RequestParams();
        params.add("appkey", appkey);

        NetworkTask<Void> networkTask = new NetworkTask<Void>();
        networkTask.execute(buildPostRequest(url, params), new ResultIgnoringParser());
    }

    /**
     * 获取小程序的配置列表
     */
    public String getConfigList() throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        String url = NetworkConfig.getXpanServerUrl() + "smartprogram?method=configlist";
        NetworkTask<String> networkTask = new NetworkTask<>();
        RecommendSortConfigParser parser = new RecommendSortConfigParser();
        // The call has no query parameters beyond the method already in the URL, so it uses the
        // URL-only buildGetRequest overload.
        return networkTask.execute(buildGetRequest(url), parser);
    }

    /**
     * Copies each SwanPolymerPayRequest field into a form key, one to one. orderId is sent as
     * third_order_id, and the numeric totalPay and sendFee are stringified, so totalPay 100 is
     * sent as "100". String fields go to add exactly as they are held on the model.
     */
    private RequestParams buildOrderParams(SwanPolymerPayRequest model) {
        RequestParams params = new RequestParams();
        params.add("business_id", model.businessId);
        params.add("business_name", model.businessName);
        params.add("third_order_id", model.orderId);
        params.add("total_pay", String.valueOf(model.totalPay));
        params.add("send_fee", String.valueOf(model.sendFee));
        params.add("callback", model.callback);
        params.add("sign", model.sign);
        params.add("order_info", model.orderInfo);
        params.add("address_info", model.addressInfo);
        params.add("accept_user", model.acceptUser);
        params.add("accept_phone", model.acceptPhone);
        return params;
    }
}
