/*
 * Fetches server config entries in one POST and turns the JSON answer into ConfigResponse objects.
 * getConfig writes the key-to-version map as one JSON object into the config_list form field,
 * posts it to the base URL plus getconfig, and hands the response to ConfigListParser. The parser
 * rejects a nonzero errno with a RemoteException and treats a missing list as an empty result. It
 * maps each list item with Gson and rethrows Gson failures as JSONException, so callers see a
 * single JSON error type.
 */
package com.baidu.netdisk.config.io;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.NetworkTask;
import com.baidu.netdisk.config.io.response.ConfigResponse;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server config request: asks for config entries by key (each with the version the client
 * holds) and gets back their current values.
 */
public class ConfigApi extends BaseNetworkRequest {

    public ConfigApi(String bduss, String uid) {
        super(bduss, uid);
    }

    /**
     * @param keys config key to the version the client holds ("0" for none)
     * @return the entries the server has for those keys, in its order
     */
    public List<ConfigResponse> getConfig(Map<String, String> keys) throws IOException, RemoteException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, JSONException,
            KeyManagementException {
        String url = NetworkConfig.getBaseUrl() + "getconfig";
        RequestParams params = new RequestParams();
        // Example: {"a":"0","b":"3"} is sent as the single string field config_list; an empty map
        // sends "{}".
        params.add("config_list", new JSONObject(keys).toString());
        return new NetworkTask<List<ConfigResponse>>().send(buildPostRequest(url, params), new ConfigListParser());
    }

    /**
     * {"errno":0,"list":[{"key":...,"value":...,"version":...}]}; errno != 0 is a RemoteException.
     */
    static class ConfigListParser implements IApiResultParseable<List<ConfigResponse>> {

        @Override
        public List<ConfigResponse> parse(NetResponse response) throws JSONException, RemoteException, IOException {
            JSONObject json = new JSONObject(response.getContent());
            // A missing errno reads as 0, so a body without one counts as success.
            int errno = json.optInt("errno");
            if (errno != 0) {
                // errmsg and alertmsg are null when they are absent, not empty strings, because
                // optString is given an explicit null fallback.
                throw new RemoteException(errno, json.optString("errmsg", null), json.optString("alertmsg", null));
            }
            List<ConfigResponse> result = new ArrayList<ConfigResponse>();
            JSONArray list = json.optJSONArray("list");
            // No list field means no entries, not an error.
            if (list == null) {
                return result;
            }
            Gson gson = new Gson();
            for (int i = 0; i < list.length(); i++) {
                try {
                    result.add(gson.fromJson(list.getJSONObject(i).toString(), ConfigResponse.class));
                } catch (JsonParseException e) {
                    // Wrapping keeps the method within its declared exceptions; one bad item fails
                    // the whole parse instead of being skipped.
                    throw new JSONException(e.getMessage());
                }
            }
            return result;
        }
    }
}
