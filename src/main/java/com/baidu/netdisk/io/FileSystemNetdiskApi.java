/*
 * Builds and sends account-scoped requests to the base url for push messages, wallet card binding,
 * share info and video subtitles. Each method fills RequestParams, with addIfSet leaving out null
 * optional values. It then builds a GET or POST request with the BaseNetworkRequest helpers and
 * sends it through a NetworkTask with the parser that turns the answer into its result. In the
 * parsers written here, a nonzero errno or malformed JSON comes out as a declared exception, not
 * as a return value.
 */
package com.baidu.netdisk.io;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.NetworkTask;
import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.io.model.filesystem.NoticePushMessageListResponse;
import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.baidu.netdisk.preview.video.model.SubtitleInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The file system requests that belong to no device: push messages and video subtitles.
 */
public class FileSystemNetdiskApi extends BaseNetworkRequest {

    /**
     * Passes the account's bduss and uid to BaseNetworkRequest, whose buildGetRequest and
     * buildPostRequest build every request here.
     */
    public FileSystemNetdiskApi(String bduss, String uid) {
        super(bduss, uid);
    }

    /**
     * The details of the push messages after the given message and log ids.
     */
    public NoticePushMessageListResponse getNoticePushMessageDetail(String ext, String lastMsgId, String lastLogid,
            String isSelfOp) throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        RequestParams params = new RequestParams();
        // Each argument is optional: a null one is left out of the query rather than sent empty.
        addIfSet(params, "ext", ext);
        addIfSet(params, "last_msg_id", lastMsgId);
        addIfSet(params, "last_logid", lastLogid);
        addIfSet(params, "is_self_op", isSelfOp);
        // The answer is read by a SingleResponseParser seeded with an empty
        // NoticePushMessageListResponse, the type it fills.
        return new NetworkTask<NoticePushMessageListResponse>().send(
                buildGetRequest(NetworkConfig.getBaseUrl() + "message/pushdetail", params),
                new SingleResponseParser<NoticePushMessageListResponse>(new NoticePushMessageListResponse()));
    }

    /**
     * One page of the account's push messages of a type and read status.
     */
    public NoticePushMessageListResponse getNoticePushMessageList(String pushType, String page, String pageSize,
            String status) throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        RequestParams params = new RequestParams();
        addIfSet(params, "type", pushType);
        addIfSet(params, "page", page);
        // The page size travels as num.
        addIfSet(params, "num", pageSize);
        addIfSet(params, "status", status);
        return new NetworkTask<NoticePushMessageListResponse>().send(
                buildGetRequest(NetworkConfig.getBaseUrl() + "message/pushlist", params),
                new SingleResponseParser<NoticePushMessageListResponse>(new NoticePushMessageListResponse()));
    }

    /**
     * Whether the account has a bank card bound to its wallet.
     */
    public boolean getBindBankcardStatus() throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // The card status is read into the BindStatusResponse defined below, through its bound
        // field.
        BindStatusResponse response = new NetworkTask<BindStatusResponse>().send(
                buildGetRequest(NetworkConfig.getBaseUrl() + "wallet/bindcard"),
                new SingleResponseParser<BindStatusResponse>(new BindStatusResponse()));
        // A null response or any bound value other than 1 counts as unbound, so 0 and 2 both give
        // false.
        return response != null && response.bound == 1;
    }

    /**
     * The information of a share (its files, owner and state) by share id and owner uk.
     */
    public String getSharedSinfo(String shareId, String uk) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        RequestParams params = new RequestParams();
        addIfSet(params, "shareid", shareId);
        addIfSet(params, "uk", uk);
        // The parser returns the raw answer text, so callers read its fields themselves; the errno
        // check only decides whether the text is returned.
        return new NetworkTask<String>().send(buildGetRequest(NetworkConfig.getBaseUrl() + "share/sinfo", params),
                new IApiResultParseable<String>() {
                    @Override
                    public String parse(NetResponse response) throws JSONException, RemoteException, IOException {
                        String content = response.getContent();
                        JSONObject json = new JSONObject(content);
                        int errno = json.optInt("errno");
                        if (errno != 0) {
                            // Only errmsg is passed on here; the alert message stays null, unlike
                            // in SubtitleListParser.
                            throw new RemoteException(errno, json.optString("errmsg", null), null);
                        }
                        return content;
                    }
                });
    }

    /**
     * Marks the push messages up to the log id read; true when the server took it.
     */
    public boolean getNoticePushMessageMarkread(String lastLogId) throws IOException, RemoteException,
            JSONException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        RequestParams params = new RequestParams();
        addIfSet(params, "last_logid", lastLogId);
        // Unlike the reads above, marking messages read is sent as POST.
        BaseNetResponse response = new NetworkTask<BaseNetResponse>().send(
                buildPostRequest(NetworkConfig.getBaseUrl() + "message/markread", params),
                new SingleResponseParser<BaseNetResponse>(new BaseNetResponse()));
        // True only when a response came back with errno 0.
        return response != null && response.errno == 0;
    }

    /**
     * The subtitles the server has for the video at path.
     */
    public ArrayList<SubtitleInfo> getSubtitleListInfo(String path, int type, String bdstoken, int channel,
            int appId, String clienttype, String web, int fltype, String lang) throws IOException, RemoteException,
            JSONException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        RequestParams params = new RequestParams();
        // path, type, channel, app_id and fltype are always added. The numbers go as their decimal
        // text, so channel 3 is sent as "3".
        params.add("path", path);
        params.add("type", String.valueOf(type));
        addIfSet(params, "bdstoken", bdstoken);
        params.add("channel", String.valueOf(channel));
        params.add("app_id", String.valueOf(appId));
        addIfSet(params, "clienttype", clienttype);
        addIfSet(params, "web", web);
        params.add("fltype", String.valueOf(fltype));
        addIfSet(params, "lang", lang);
        return new NetworkTask<ArrayList<SubtitleInfo>>().send(
                buildGetRequest(NetworkConfig.getBaseUrl() + "subtitle/list", params), new SubtitleListParser());
    }

    /**
     * Calls the feedback link the server gave with a subtitle (its "callback").
     */
    public Void getSubtitleFeedback(String callbackUrl) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // When isTrustedUrl returns false for the link, no request is sent.
        if (!NetworkConfig.isTrustedUrl(callbackUrl)) {
            return null;
        }
        // The answer is parsed so that errors reach the caller; its content is not used.
        new NetworkTask<BaseNetResponse>().send(buildGetRequest(callbackUrl),
                new SingleResponseParser<BaseNetResponse>(new BaseNetResponse()));
        // Returns null on both paths; the Void type carries no result.
        return null;
    }

    /**
     * Answer of wallet/bindcard; getBindBankcardStatus reads bound == 1 as a bound card.
     */
    static class BindStatusResponse extends BaseNetResponse {
        @com.google.gson.annotations.SerializedName("bound")
        int bound;
    }

    /**
     * Skips null values only; an empty string is still added.
     */
    private static void addIfSet(RequestParams params, String key, String value) {
        if (value != null) {
            params.add(key, value);
        }
    }

    /**
     * {"errno":0,"list":[subtitle...]}; errno != 0 is a RemoteException.
     */
    static class SubtitleListParser implements IApiResultParseable<ArrayList<SubtitleInfo>> {

        @Override
        public ArrayList<SubtitleInfo> parse(NetResponse response) throws JSONException, RemoteException, IOException {
            // A body that is not a JSON object throws JSONException here, before errno is checked.
            JSONObject json = new JSONObject(response.getContent());
            int errno = json.optInt("errno");
            if (errno != 0) {
                // A nonzero errno becomes a RemoteException with errmsg and alertmsg, each null
                // when missing.
                throw new RemoteException(errno, json.optString("errmsg", null), json.optString("alertmsg", null));
            }
            ArrayList<SubtitleInfo> result = new ArrayList<SubtitleInfo>();
            JSONArray list = json.optJSONArray("list");
            // A missing list gives an empty list, not null.
            if (list == null) {
                return result;
            }
            Gson gson = new Gson();
            for (int i = 0; i < list.length(); i++) {
                try {
                    // Gson maps each element separately, from its JSON text into a SubtitleInfo.
                    result.add(gson.fromJson(list.getJSONObject(i).toString(), SubtitleInfo.class));
                } catch (JsonParseException e) {
                    // One malformed element fails the whole list as a JSONException, a declared
                    // type, instead of being skipped.
                    throw new JSONException(e.getMessage());
                }
            }
            return result;
        }
    }
}
