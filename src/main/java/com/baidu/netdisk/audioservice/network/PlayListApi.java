/*
 * Builds and sends the play list HTTP requests. Each public method picks an endpoint under the
 * base url's playlist/ path and encodes its arguments as form pairs, with id collections sent as
 * JSON string arrays. send then parses the reply into a fresh response object. The two list
 * fetches never return null, the create and rename calls return the server's play list, and the
 * delete calls return nothing.
 */
package com.baidu.netdisk.audioservice.network;

import com.baidu.netdisk.audioservice.network.response.AddToPlayListResponse;
import com.baidu.netdisk.audioservice.network.response.EditPlayListResponse;
import com.baidu.netdisk.audioservice.ui.model.PlayListDetailItem;
import com.baidu.netdisk.audioservice.ui.model.PlayListItem;
import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.baidu.netdisk.kernel.architecture.net.HttpRequest;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 播单接口（api/playlist/...）。服务器错误抛出RemoteException。
 */
public class PlayListApi extends BaseNetworkRequest {

    public PlayListApi(String bduss, String uid) {
        super(bduss, uid);
    }

    private static String url(String path) {
        // e.g. url("list") gives the base url followed by playlist/list.
        return NetworkConfig.getBaseUrl() + "playlist/" + path;
    }

    private static RequestParams params(String... pairs) {
        RequestParams params = new RequestParams();
        // Reads alternating key/value strings. A trailing key with no value is dropped, e.g.
        // params("mb_id", "7", "name") sends only mb_id=7.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.add(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    /**
     * Each value becomes a quoted string, e.g. ids 5 and 9 give ["5","9"]; null or empty gives [].
     * Element order follows the collection's iteration order.
     */
    private static String jsonArray(Collection<?> values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (Object value : values) {
                array.put(String.valueOf(value));
            }
        }
        return array.toString();
    }

    /**
     * The parser fills the response instance passed in. Exceptions from NetworkClient reach the
     * caller unchanged.
     */
    private <T> T send(HttpRequest request, T response) throws Exception {
        return new NetworkClient<T>().execute(request, new SingleResponseParser<T>(response));
    }

    public ArrayList<PlayListItem> getPlaylists() throws Exception {
        // A reply without a list field yields an empty list rather than null.
        ArrayList<PlayListItem> list = send(buildGetRequest(url("list"), params()), new ListResponse()).list;
        return list == null ? new ArrayList<PlayListItem>() : list;
    }

    public PlayListItem createPlaylist(String name) throws Exception {
        // Returns null when the reply carries no data field.
        return send(buildPostRequest(url("create"), params("name", name)), new EditPlayListResponse()).data;
    }

    public void deletePlaylists(Collection<Long> ids) throws Exception {
        send(buildPostRequest(url("delete"), params("mb_ids", jsonArray(ids))), new BaseResponse());
    }

    public EditPlayListResponse editPlaylist(String playListId, String name) throws Exception {
        return send(buildPostRequest(url("rename"), params("mb_id", playListId, "name", name)),
                new EditPlayListResponse());
    }

    public ArrayList<PlayListDetailItem> getPlaylistDetail(String playListId) throws Exception {
        ArrayList<PlayListDetailItem> list = send(buildGetRequest(url("filelist"), params("mb_id", playListId)),
                new DetailResponse()).list;
        return list == null ? new ArrayList<PlayListDetailItem>() : list;
    }

    /**
     * 服务器拒绝时（如 errno 50003 超出上限）抛出 RemoteException
     */
    public AddToPlayListResponse addToPlaylist(String playListId, Collection<String> fsids) throws Exception {
        return send(buildPostRequest(url("addfile"), params("mb_id", playListId, "fsids", jsonArray(fsids))),
                new AddToPlayListResponse());
    }

    public void deleteFromPlaylist(String playListId, Collection<String> fsids) throws Exception {
        send(buildPostRequest(url("delfile"), params("mb_id", playListId, "fsids", jsonArray(fsids))),
                new BaseResponse());
    }

    /**
     * Gson targets for the list and filelist replies; each reads the array under the "list" key.
     */
    static class ListResponse extends BaseResponse {
        @SerializedName("list")
        ArrayList<PlayListItem> list;
    }

    static class DetailResponse extends BaseResponse {
        @SerializedName("list")
        ArrayList<PlayListDetailItem> list;
    }
}
