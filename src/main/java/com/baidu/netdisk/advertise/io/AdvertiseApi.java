/*
 * Sends account-bound GET requests to the advert server and turns the JSON answers into Advertise
 * objects. Both public calls add the apikey, screen size and mac parameters, then go through call,
 * which parses the body and throws RemoteException for a non-zero errno. Gson parse failures are
 * rethrown as JSONException, so callers handle one kind of parse error. getAdvertiseTable writes
 * nothing itself: it returns store operations for the caller to apply, with the table's version.
 */
package com.baidu.netdisk.advertise.io;

import android.content.ContentProviderOperation;
import android.util.Pair;

import com.baidu.netdisk.advertise.io.model.Advertise;
import com.baidu.netdisk.advertise.storage.db.AdvertiseDao;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.kernel.architecture.net.HttpRequest;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

/**
 * The advert server: the advert table of the positions the app shows (advertise/table) and one
 * advert (advertise/get). Answers carry "errno" (0: success).
 */
public class AdvertiseApi {

    private final String mServerUrl;
    private final String mApiKey;

    /**
     * @param serverUrl the server root, ending with a slash
     */
    public AdvertiseApi(String serverUrl, String apiKey) {
        mServerUrl = serverUrl;
        mApiKey = apiKey;
    }

    /**
     * @param pos the positions, separated by commas
     * @return the table's version, and the operations that put the table into the advert store
     */
    public Pair<String, ArrayList<ContentProviderOperation>> getAdvertiseTable(String bduss, String uid, String pos,
            int height, int width, String mac) throws IOException, RemoteException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, JSONException {
        RequestParams params = new RequestParams();
        params.add("apikey", mApiKey);
        params.add("pos", pos);
        params.add("height", String.valueOf(height));
        params.add("width", String.valueOf(width));
        // A null mac is sent as an empty value, so the parameter is always present.
        params.add("mac", mac == null ? "" : mac);
        // The path is appended to the root as it stands, so a root ending in "/" gives
        // ".../advertise/table".
        JSONObject answer = call(mServerUrl + "advertise/table", bduss, uid, params);
        List<Advertise> list;
        try {
            // When "list" is missing, optJSONArray gives null and String.valueOf makes it "null",
            // which Gson parses to null rather than failing.
            list = new Gson().fromJson(String.valueOf(answer.optJSONArray("list")),
                    new TypeToken<List<Advertise>>() { }.getType());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
        // A missing or null list becomes an empty one, so buildReplaceOperations always gets a
        // list.
        if (list == null) {
            list = new ArrayList<Advertise>();
        }
        // A missing "version" is reported as "0".
        return new Pair<String, ArrayList<ContentProviderOperation>>(answer.optString("version", "0"),
                AdvertiseDao.buildReplaceOperations(list));
    }

    /**
     * @return the advert, or null when the position has none
     */
    public Advertise getAdvertise(String bduss, String uid, String posId, int height, int width, String mac,
                                  boolean multi, String adId) throws IOException, RemoteException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        RequestParams params = new RequestParams();
        params.add("apikey", mApiKey);
        params.add("pos_id", posId);
        // A null advert id is sent as an empty value.
        params.add("ad_id", adId == null ? "" : adId);
        // The flag goes on the wire as "1" or "0".
        params.add("multi", multi ? "1" : "0");
        params.add("height", String.valueOf(height));
        params.add("width", String.valueOf(width));
        params.add("mac", mac == null ? "" : mac);
        JSONObject answer = call(mServerUrl + "advertise/get", bduss, uid, params);
        JSONObject advertise = answer.optJSONObject("advertise");
        // A missing "advertise" member, or one that is not an object, means the position has no
        // advert.
        if (advertise == null) {
            return null;
        }
        try {
            // Gson fills the fields by their SerializedName keys; unknown keys are ignored and
            // missing ones keep their defaults.
            return new Gson().fromJson(advertise.toString(), Advertise.class);
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
    }

    /**
     * Sends a GET for the account and reads the answer; a non-zero errno is a RemoteException.
     */
    static JSONObject call(String url, String bduss, String uid, RequestParams params) throws IOException,
            RemoteException, KeyManagementException, NoSuchAlgorithmException, KeyStoreException, JSONException {
        HttpRequest request = new HttpRequest(url, HttpRequest.GET);
        request.setParams(params);
        request.setAccount(bduss, uid);
        NetResponse response = NetworkClient.execute(request);
        // A body that is not a JSON object throws JSONException here, before the errno check.
        JSONObject answer = new JSONObject(response.getContent());
        // A missing errno counts as 0, so an answer such as {"list":[]} passes as a success.
        int errno = answer.optInt("errno", 0);
        if (errno != 0) {
            // optString gives "" when errmsg is absent, so the exception carries the code with an
            // empty message.
            throw new RemoteException(errno, answer.optString("errmsg"));
        }
        return answer;
    }
}
