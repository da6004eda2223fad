/*
 * Sends a search text to the server and turns the JSON reply into a SearchResultResponse. query
 * builds the GET request with the text as the query parameter and hands it to NetworkTask together
 * with Parser. Parser checks errno, then copies the person, location and thing word arrays and the
 * time spans into a new SearchResultQueryBin.
 */
package com.baidu.netdisk.ui.search.service;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.NetworkTask;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;
import java.util.List;

/**
 * GET api/search/semantics?query=TEXT: the server's reading of a search text,
 * {errno, query: {person: [..], location: [..], thing: [..], time: [{from, to}]}} (times in
 * seconds). A non-zero errno is a RemoteException.
 */
class SearchSemanticsApi extends BaseNetworkRequest {

    SearchSemanticsApi(String bduss, String uid) {
        super(bduss, uid);
    }

    SearchResultResponse query(String text) throws Exception {
        RequestParams params = new RequestParams();
        params.add("query", text);
        return new NetworkTask<SearchResultResponse>().send(
                buildGetRequest(NetworkConfig.getBaseUrl() + "search/semantics", params), new Parser());
    }

    private static class Parser implements IApiResultParseable<SearchResultResponse> {

        @Override
        public SearchResultResponse parse(NetResponse response) throws JSONException, RemoteException, IOException {
            JsonObject json;
            // Both Gson failures, bad syntax and content that is not a JSON object, are rethrown
            // as JSONException, so callers see one kind of parse error.
            try {
                json = new JsonParser().parse(response.getContent()).getAsJsonObject();
            } catch (JsonParseException | IllegalStateException e) {
                throw new JSONException(String.valueOf(e.getMessage()));
            }
            // A reply without errno counts as success.
            int errno = json.has("errno") ? json.get("errno").getAsInt() : 0;
            if (errno != 0) {
                // Any non-zero code stops parsing here, so no partial query is returned.
                throw BaseServiceHelper.buildRemoteException(errno, null, null);
            }
            SearchResultResponse result = new SearchResultResponse();
            result.mQuery = new SearchResultQueryBin();
            // A missing query object is replaced by an empty one, so the result then holds four
            // empty lists rather than a null mQuery.
            JsonObject query = json.has("query") ? json.getAsJsonObject("query") : new JsonObject();
            words(query, "person", result.mQuery.mPersons);
            words(query, "location", result.mQuery.mLocations);
            words(query, "thing", result.mQuery.mThings);
            if (query.has("time")) {
                // Each span must be an object with numeric from and to, which are copied
                // unchanged; for example {"from": 100, "to": 200} gives mFrom 100 and mTo 200.
                for (JsonElement span : query.getAsJsonArray("time")) {
                    SearchResultTimeBin time = new SearchResultTimeBin();
                    time.mFrom = span.getAsJsonObject().get("from").getAsLong();
                    time.mTo = span.getAsJsonObject().get("to").getAsLong();
                    result.mQuery.mTimes.add(time);
                }
            }
            return result;
        }

        /**
         * Appends each array element to out as a string, in server order, and leaves out unchanged
         * when the key is missing; for example "thing": ["cat", "beach"] adds both words.
         */
        private static void words(JsonObject query, String name, List<String> out) {
            if (query.has(name)) {
                JsonArray words = query.getAsJsonArray(name);
                for (JsonElement word : words) {
                    out.add(word.getAsString());
                }
            }
        }
    }
}
