/*
 * A client for the xpan "trans/v1" transfer endpoints and for one pcode endpoint on the mg server.
 * It creates and checks transfer tasks, verifies share links, sends files, pages through receiver
 * and send lists and their details, reads messages and copies task files into a directory. Every
 * method follows the same path: a base URL from NetworkConfig plus an endpoint path, a
 * RequestParams with numbers stringified, then a GET or POST from the inherited builders. That
 * request goes to a new NetworkTask with a parser chosen per endpoint, usually ClassResponseParser
 * bound to the response class. The constructor only forwards bduss and stoken to the superclass,
 * so calls are independent of each other.
 */
package com.baidu.netdisk.xpan.io.transmission;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.NetworkTask;
import com.baidu.netdisk.base.network.parser.ResultIgnoringParser;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.xpan.io.parser.ClassResponseParser;
import com.baidu.netdisk.xpan.io.parser.NormalIgnoreCodeGsonParser;
import com.baidu.netdisk.xpan.io.parser.transmission.SaveTransPicParser;
import com.baidu.netdisk.xpan.io.parser.transmission.CreateTransTaskParser;
import com.baidu.netdisk.xpan.io.parser.transmission.model.CopyTransTaskResponse;
import com.baidu.netdisk.xpan.io.parser.transmission.model.CreateTransTaskBean;
import com.baidu.netdisk.xpan.io.parser.transmission.model.GeneratePCodeResponse;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransItemDetailResponse;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransReceiverListDetailResponse;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransReceiverListResponse;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransSendFileResponse;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransSendListResponse;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransTaskResponse;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransTotalMsgResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class TransmissionApi extends BaseNetworkRequest {

    public TransmissionApi(String bduss, String stoken) {
        super(bduss, stoken);
    }

    /**
     * When type is anything other than 1, the POST goes out with an empty params set and every
     * other argument is ignored. For example, type 0 sends nothing, while type 1 sends all six
     * fields.
     */
    public TransTaskResponse createTransTask(@NonNull String liteapp_id, int period, int uid_limit, int channel, int ondup, int type) throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException{

        String url = NetworkConfig.getXpanServerUrl() + "trans/v1/create";
        RequestParams params = new RequestParams();

        // 只有type为1时才携带参数
        if (1 == type) {
            // liteapp_id is sent under the key title.
            params.add("title", liteapp_id);
            params.add("period", String.valueOf(period));
            params.add("channel", String.valueOf(channel));
            params.add("uid_limit", String.valueOf(uid_limit));
            params.add("type", String.valueOf(type));
            params.add("ondup", String.valueOf(ondup));
        }

        NetworkTask<TransTaskResponse> networkTask = new NetworkTask<>();
        // CreateTransTaskParser, not a generic class parser, builds the TransTaskResponse for this
        // endpoint.
        return networkTask.execute(buildPostRequest(url, params),new CreateTransTaskParser());
    }

    /**
     * tid itself is handed to buildGetRequest as the request URL, with no base URL or params
     * added. SaveTransPicParser is given model and produces the returned Boolean/String pair.
     */
    public Pair<Boolean,String> checkTransTask(String tid, CreateTransTaskBean model) throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        NetworkTask<Pair<Boolean, String>> task = new NetworkTask<>();
        SaveTransPicParser parser = new SaveTransPicParser(model);
        return task.execute(buildGetRequest(tid), parser);
    }

    /**
     * 验证分享链接
     */
    public void verifyShareUrl(@NonNull String shareUrl) throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        String url = NetworkConfig.getXpanServerUrl() + "trans/v1/verify";
        RequestParams params = new RequestParams();
        params.add("surl", shareUrl);

        NetworkTask<Void> networkTask = new NetworkTask<Void>();
        // The body is ignored and nothing is returned, so a verification outcome reaches the
        // caller only through the declared exceptions.
        networkTask.execute(buildPostRequest(url, params), new ResultIgnoringParser());
    }

    /**
     * 发起转存任务
     */
    public TransSendFileResponse sendFile(@NonNull String shareUrl, @NonNull String shareIds, @NonNull String path) throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        String url = NetworkConfig.getXpanServerUrl() + "trans/v1/sendfile";
        RequestParams params = new RequestParams();
        params.add("surl", shareUrl);
        params.add("list", shareIds);
        // The optional value goes out under the key tid, and only when it is non-empty; both null
        // and "" leave the key out, as TextUtils.isEmpty accepts null.
        if (!TextUtils.isEmpty(path)) {
            params.add("tid", path);
        }

        NetworkTask<TransSendFileResponse> networkTask = new NetworkTask<>();
        // This endpoint alone uses NormalIgnoreCodeGsonParser, bound to
        // TransSendFileResponse.class, instead of ClassResponseParser.
        NormalIgnoreCodeGsonParser<TransSendFileResponse> parser = new NormalIgnoreCodeGsonParser<>(TransSendFileResponse.class);
        return networkTask.execute(buildPostRequest(url, params), parser);
    }

    /**
     *  获取转存列表
     */
    public TransReceiverListResponse listReceivers(int start, int limit) throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        String url = NetworkConfig.getXpanServerUrl() + "trans/v1/list";
        RequestParams params = new RequestParams();
        // Paging values are stringified as given; start 40 with limit 20 sends "40" and "20", and
        // no bounds are checked here.
        params.add("start", String.valueOf(start));
        params.add("limit", String.valueOf(limit));

        NetworkTask<TransReceiverListResponse> networkTask = new NetworkTask<>();
        ClassResponseParser<TransReceiverListResponse> parser = new ClassResponseParser<>(TransReceiverListResponse.class);
        return networkTask.execute(buildGetRequest(url, params), parser);
    }

    /**
     *  获取转存列表
     */
    public TransSendListResponse listSendTasks(int start, int limit) throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        // This hits the same listdetail path as listReceiverDetail; the differences are that no
        // uuid is sent and the reply is parsed as TransSendListResponse.
        String url = NetworkConfig.getXpanServerUrl() + "trans/v1/listdetail";
        RequestParams params = new RequestParams();
        params.add("start", String.valueOf(start));
        params.add("limit", String.valueOf(limit));

        NetworkTask<TransSendListResponse> networkTask = new NetworkTask<>();
        ClassResponseParser<TransSendListResponse> parser = new ClassResponseParser<>(TransSendListResponse.class);
        return networkTask.execute(buildGetRequest(url, params), parser);
    }

    /**
     * 获取转存详情列表
     */
    public TransReceiverListDetailResponse listReceiverDetail(int start, int limit, @NonNull String uuid) throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        String url = NetworkConfig.getXpanServerUrl() + "trans/v1/listdetail";
        RequestParams params = new RequestParams();
        params.add("start", String.valueOf(start));
        params.add("limit", String.valueOf(limit));
        // uuid is the one field that separates this request from the listSendTasks call on the
        // same path.
        params.add("uuid", uuid);

        NetworkTask<TransReceiverListDetailResponse> networkTask = new NetworkTask<>();
        ClassResponseParser<TransReceiverListDetailResponse> parser = new ClassResponseParser<>(TransReceiverListDetailResponse.class);
        return networkTask.execute(buildGetRequest(url, params), parser);
    }

    /**
     * 获取单个转存任务的详情
     *
     * @return TransItemDetailResponse
     */
    public TransItemDetailResponse getSendDetail(int start, int limit, @NonNull String uuid, @NonNull String tid, @Nullable String fsid,
                                                 @NonNull int type, @NonNull String uk) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        // Seven fields are always sent, and fsid is the only nullable input.
        String url = NetworkConfig.getXpanServerUrl() + "trans/v1/senddetail";
        RequestParams params = new RequestParams();
        params.add("start", String.valueOf(start));
        params.add("limit", String.valueOf(limit));
        // The int type is stringified, so 1 is sent as "1".
        params.add("type", String.valueOf(type));
        params.add("uuid", uuid);
        params.add("tid", tid);
        params.add("uk", uk);
        // A null or empty fsid is replaced by "0", so the key is always present; for example null
        // becomes "0", while "12345" is sent unchanged.
        params.add("fsid", TextUtils.isEmpty(fsid) ? "0" : fsid);

        NetworkTask<TransItemDetailResponse> networkTask = new NetworkTask<>();
        ClassResponseParser<TransItemDetailResponse> parser = new ClassResponseParser<>(TransItemDetailResponse.class);
        return networkTask.execute(buildGetRequest(url, params), parser);
    }

    /**
     * 获取网盘分享模块分享pcode口令
     * @param pdata json格式的pdata
     */
    public GeneratePCodeResponse generatePCode(@NonNull String pdata) throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {

        // This call alone uses the mg server base URL instead of the xpan one.
        String url = NetworkConfig.getMgServerUrl() + "mg/pcode/set";
        RequestParams params = new RequestParams();
        // The app id, access key and mg_type are fixed literals sent with every call; only pdata
        // varies between calls.
        params.add("mg_appid", "YOUR_MG_APP_ID");
        params.add("mg_ak", "YOUR_MG_ACCESS_KEY");
        params.add("mg_type", "9");
        params.add("pdata", pdata);

        // need_uk and pdata_format are also fixed; since pdata_format declares json, the caller's
        // pdata must already be JSON text, because it is sent as given.
        params.add("need_uk", "1");
        params.add("pdata_format", "json");

        NetworkTask<GeneratePCodeResponse> networkTask = new NetworkTask<>();
        ClassResponseParser<GeneratePCodeResponse> parser = new ClassResponseParser<>(GeneratePCodeResponse.class);
        return networkTask.execute(buildPostRequest(url, params), parser);
    }

    /**
     * 获取转存消息
     */
    public TransTotalMsgResponse getMsgList() throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        // The call has no parameters, so it uses the URL-only buildGetRequest overload.
        String url = NetworkConfig.getXpanServerUrl() + "trans/v1/msglist";

        NetworkTask<TransTotalMsgResponse> networkTask = new NetworkTask<>();
        ClassResponseParser<TransTotalMsgResponse> parser = new ClassResponseParser<>(TransTotalMsgResponse.class);
        return networkTask.execute(buildGetRequest(url), parser);
    }

    /**
     * 将转存任务中的文件转存到指定目录
     * 返回转存结果参考{@link CopyTransTaskResponse}
     */
    public CopyTransTaskResponse transferTask(String uuid, String dest, String fileIds) throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        String url = NetworkConfig.getXpanServerUrl() + "trans/v1/transfer";
        RequestParams params = new RequestParams();
        // dest is sent as to_path and fileIds as list, both as given; the format of the list
        // string is left to the caller.
        params.add("uuid", uuid);
        params.add("to_path", dest);
        params.add("list", fileIds);

        NetworkTask<CopyTransTaskResponse> networkTask = new NetworkTask<>();
        ClassResponseParser<CopyTransTaskResponse> parser = new ClassResponseParser<>(CopyTransTaskResponse.class);
        // A POST here, unlike the list endpoints, with the reply parsed into
        // CopyTransTaskResponse.
        return networkTask.execute(buildPostRequest(url, params), parser);
    }
}
