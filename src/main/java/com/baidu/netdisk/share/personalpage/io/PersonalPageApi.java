/*
 * Wraps each personal-page endpoint in one method. Each method builds RequestParams, sends a GET
 * or POST through a new Request and NetworkClient, and parses the reply with SingleResponseParser
 * into a response instance that the method supplies. Most methods then return one field of that
 * response. URLs are the server URL from NetworkConfig plus "pcloud/" plus a path; getFileMetas is
 * the exception and uses the base URL. The class keeps no state, and the action methods return
 * true whenever their request returns without throwing, never false.
 */
package com.baidu.netdisk.share.personalpage.io;

import android.util.Pair;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.baidu.netdisk.kernel.architecture.net.HttpRequest;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.share.personalpage.io.model.AlbumFileInfo;
import com.baidu.netdisk.share.personalpage.io.model.AlbumOperationList;
import com.baidu.netdisk.share.personalpage.io.model.FansInfo;
import com.baidu.netdisk.share.personalpage.io.model.Feed;
import com.baidu.netdisk.share.personalpage.io.model.FeedFile;
import com.baidu.netdisk.share.personalpage.io.model.FollowInfo;
import com.baidu.netdisk.share.personalpage.io.model.HotUserInfo;
import com.baidu.netdisk.share.personalpage.io.model.HotUserType;
import com.baidu.netdisk.share.personalpage.io.model.UserInfo;
import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页（用户、关注、粉丝、动态、分享、专辑）的接口。服务器错误抛出RemoteException。
 */
public class PersonalPageApi {

    /**
     * No separator is inserted, so for path "user/getinfo" the result is the server URL directly
     * followed by "pcloud/user/getinfo"; NetworkConfig.getServerUrl() must supply its own trailing
     * slash.
     */
    private static String url(String path) {
        return NetworkConfig.getServerUrl() + "pcloud/" + path;
    }

    /**
     * Builds a GET for path with the given parameters and returns the parsed T as is; response is
     * a fresh instance handed to SingleResponseParser, and anything thrown by the client or parser
     * propagates unchanged.
     */
    private static <T> T get(String bduss, String uid, String path, RequestParams params, T response)
            throws Exception {
        Request request = new Request(bduss, uid);
        return new NetworkClient<T>().execute(request.get(url(path), params), new SingleResponseParser<T>(response));
    }

    /**
     * Same flow as get but built with buildPostRequest; callers here pass a bare BaseResponse when
     * they need no field of the reply, except createAlbumTransferTask, which reads taskId.
     */
    private static <T> T post(String bduss, String uid, String path, RequestParams params, T response)
            throws Exception {
        Request request = new Request(bduss, uid);
        return new NetworkClient<T>().execute(request.post(url(path), params), new SingleResponseParser<T>(response));
    }

    /**
     * Builds RequestParams from varargs read as alternating names and values, added in their given
     * order; params() yields empty parameters.
     */
    private static RequestParams params(String... pairs) {
        RequestParams params = new RequestParams();
        // Stops when fewer than two entries remain, so params("a", "1", "b") runs once (i = 0),
        // adds only a=1 and drops the trailing key.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.add(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    /**
     * Returns the reply's user_info, which may be null because userInfo has no default.
     */
    public UserInfo getUserInfo(String bduss, String uid, String uk) throws Exception {
        return get(bduss, uid, "user/getinfo", params("query_uk", uk), new UserInfoResponse()).userInfo;
    }

    /**
     * Sends no parameters of its own beyond what Request adds from bduss and uid.
     */
    public String getMyUk(String bduss, String uid) throws Exception {
        return get(bduss, uid, "user/getmyuk", params(), new UkResponse()).uk;
    }

    /**
     * Posts intro and del_item in one request; returns true whenever post returns without
     * throwing.
     */
    public boolean setUserSignature(String bduss, String uid, String signature, String delItem) throws Exception {
        post(bduss, uid, "user/setintro", params("intro", signature, "del_item", delItem), new BaseResponse());
        return true;
    }

    /**
     * start and limit go out as decimal strings for paging; the returned list may be null because
     * FollowListResponse gives it no default.
     */
    public List<FollowInfo> getFollowList(String bduss, String uid, String uk, int start, int limit) throws Exception {
        return get(bduss, uid, "friend/getfollowlist", params("query_uk", uk, "start", String.valueOf(start),
                "limit", String.valueOf(limit)), new FollowListResponse()).list;
    }

    /**
     * Same paging as getFollowList, against friend/getfanslist; the list may likewise be null.
     */
    public List<FansInfo> getFansList(String bduss, String uid, String uk, int start, int limit) throws Exception {
        return get(bduss, uid, "friend/getfanslist", params("query_uk", uk, "start", String.valueOf(start),
                "limit", String.valueOf(limit)), new FansListResponse()).list;
    }

    /**
     * Posts follow_uk and returns true whenever post returns without throwing.
     */
    public boolean addFollow(String bduss, String uid, String followUk) throws Exception {
        post(bduss, uid, "friend/follow", params("follow_uk", followUk), new BaseResponse());
        return true;
    }

    /**
     * @return first：是否查到；second：关系（0无，1我关注了对方，2对方关注了我，3互相关注）
     */
    public Pair<Boolean, Integer> checkRelation(String bduss, String uid, String targetUk) throws Exception {
        RelationResponse response = get(bduss, uid, "friend/relation", params("query_uk", targetUk),
                new RelationResponse());
        // first is derived from relation alone: -1 gives (false, -1), 3 gives (true, 3), and any
        // non-negative value counts as found.
        return Pair.create(response.relation >= 0, response.relation);
    }

    /**
     * category is sent under the name type, ahead of start and limit.
     */
    public List<HotUserInfo> getHotUserList(String bduss, String uid, int start, int limit, int category)
            throws Exception {
        return get(bduss, uid, "user/gethotuser", params("type", String.valueOf(category),
                "start", String.valueOf(start), "limit", String.valueOf(limit)), new HotUserListResponse()).list;
    }

    /**
     * Sends no paging parameters, so the whole category list comes back in one reply.
     */
    public ArrayList<HotUserType> getHotUserTypes(String bduss, String uid) throws Exception {
        return get(bduss, uid, "user/gethottype", params(), new HotUserTypeResponse()).list;
    }

    /**
     * before goes out as a decimal string next to start and limit; the list may be null when the
     * reply omits it.
     */
    public List<Feed> getDynamicFeedList(String bduss, String uid, int start, int limit, long before)
            throws Exception {
        return get(bduss, uid, "feed/getdynamiclist", params("start", String.valueOf(start),
                "limit", String.valueOf(limit), "before", String.valueOf(before)), new FeedListResponse()).list;
    }

    /**
     * @return 新动态数，失败时为-1
     */
    public int getRefreshCount(String bduss, String uid, long beginTime, boolean refresh) throws Exception {
        // need_refresh is "1" or "0" from refresh; CountResponse initialises count to -1, which is
        // where that failure value comes from.
        return get(bduss, uid, "feed/getrefreshcount", params("begin_time", String.valueOf(beginTime),
                "need_refresh", refresh ? "1" : "0"), new CountResponse()).count;
    }

    /**
     * type and category are separate parameters; every int goes out as a decimal string, and the
     * reply maps through the same FeedListResponse as getDynamicFeedList.
     */
    public List<Feed> getShareList(String bduss, String uid, int type, String uk, int category, int start, int limit)
            throws Exception {
        return get(bduss, uid, "feed/getsharelist", params("type", String.valueOf(type), "query_uk", uk,
                "category", String.valueOf(category), "start", String.valueOf(start),
                "limit", String.valueOf(limit)), new FeedListResponse()).list;
    }

    /**
     * The owner's uk is sent as query_uk; the reply's list is parsed as FeedFile entries and may
     * be null.
     */
    public ArrayList<FeedFile> getAlbumFileList(String bduss, String uid, String ownerUk, String albumId, int start,
                                                int limit) throws Exception {
        return get(bduss, uid, "album/listfile", params("query_uk", ownerUk, "album_id", albumId,
                "start", String.valueOf(start), "limit", String.valueOf(limit)), new AlbumFileListResponse()).list;
    }

    /**
     * Looks up one file by fsid within albumId; the returned info may be null.
     */
    public AlbumFileInfo getAlbumFileById(String bduss, String uid, String ownerUk, String albumId, String fsid)
            throws Exception {
        return get(bduss, uid, "album/getfile", params("query_uk", ownerUk, "album_id", albumId, "fsid", fsid),
                new AlbumFileResponse()).info;
    }

    /**
     * Returns the whole data object rather than a list, so the has_more flag stays with the page
     * of operations.
     */
    public AlbumOperationList getAlbumOperationList(String bduss, String uid, String ownerUk, String albumId,
                                                    int start, int limit) throws Exception {
        return get(bduss, uid, "album/oplist", params("query_uk", ownerUk, "album_id", albumId,
                "start", String.valueOf(start), "limit", String.valueOf(limit)), new AlbumOperationResponse()).data;
    }

    /**
     * 把专辑里的文件转存到自己网盘的destPath，返回任务id
     */
    public String createAlbumTransferTask(String bduss, String uid, String uk, String albumId, String fsid,
                                          String destPath) throws Exception {
        // destPath is sent as path; returns task_id from TaskResponse, or null if the reply omits
        // it.
        return post(bduss, uid, "album/transfer", params("query_uk", uk, "album_id", albumId, "fsid", fsid,
                "path", destPath), new TaskResponse()).taskId;
    }

    /**
     * @return first：任务是否结束；second：转存失败的文件
     */
    public Pair<Boolean, ArrayList<AlbumFileInfo>> queryAlbumTransferTask(String bduss, String uid, String taskId)
            throws Exception {
        // Queries once and returns at once; it does not wait for the task to finish.
        TaskStatusResponse response = get(bduss, uid, "album/transferquery", params("task_id", taskId),
                new TaskStatusResponse());
        // finished must equal exactly 1 for first to be true, and a null failed list becomes an
        // empty one, so second is never null; for example, finished 0 with no failed field gives
        // (false, []).
        return Pair.create(response.finished == 1,
                response.failed == null ? new ArrayList<AlbumFileInfo>() : response.failed);
    }

    /**
     * 记一次专辑文件转存
     */
    public boolean countAlbumTransferTasks(String bduss, String uid, String uk, String albumId, String fsid)
            throws Exception {
        // Posts the same album and file identifiers used by the transfer; returns true whenever
        // post returns without throwing.
        post(bduss, uid, "album/transfercount", params("query_uk", uk, "album_id", albumId, "fsid", fsid),
                new BaseResponse());
        return true;
    }

    /**
     * Takes paths before bduss and uid, unlike the other methods, and skips get: it targets
     * NetworkConfig.getBaseUrl() + "filemetas" with no pcloud prefix and returns the whole
     * GetMetaResponse.
     */
    public GetMetaResponse getFileMetas(List<String> paths, String bduss, String uid) throws Exception {
        Request request = new Request(bduss, uid);
        // paths are serialised into one JSON array string sent as target; an empty list sends
        // "[]".
        return new NetworkClient<GetMetaResponse>().execute(
                request.get(NetworkConfig.getBaseUrl() + "filemetas", params("target", new JSONArray(paths).toString())),
                new SingleResponseParser<GetMetaResponse>(new GetMetaResponse()));
    }

    /**
     * Exposes BaseNetworkRequest's buildGetRequest and buildPostRequest to this class; each API
     * call makes a new one from its bduss and uid.
     */
    private static class Request extends BaseNetworkRequest {
        Request(String bduss, String uid) {
            super(bduss, uid);
        }

        HttpRequest get(String url, RequestParams params) {
            return buildGetRequest(url, params);
        }

        HttpRequest post(String url, RequestParams params) {
            return buildPostRequest(url, params);
        }
    }

    /**
     * This and the following nested types are Gson targets that each map the field their API
     * method reads from the reply.
     */
    static class UserInfoResponse extends BaseResponse {
        @SerializedName("user_info")
        UserInfo userInfo;
    }

    static class UkResponse extends BaseResponse {
        @SerializedName("uk")
        String uk;
    }

    static class FollowListResponse extends BaseResponse {
        @SerializedName("list")
        ArrayList<FollowInfo> list;
    }

    static class FansListResponse extends BaseResponse {
        @SerializedName("list")
        ArrayList<FansInfo> list;
    }

    static class RelationResponse extends BaseResponse {
        /**
         * The default -1 remains when the reply has no relation, which makes checkRelation report
         * first as false.
         */
        @SerializedName("relation")
        int relation = -1;
    }

    static class HotUserListResponse extends BaseResponse {
        @SerializedName("list")
        ArrayList<HotUserInfo> list;
    }

    static class HotUserTypeResponse extends BaseResponse {
        @SerializedName("list")
        ArrayList<HotUserType> list;
    }

    static class FeedListResponse extends BaseResponse {
        @SerializedName("list")
        ArrayList<Feed> list;
    }

    static class CountResponse extends BaseResponse {
        /**
         * The default -1 lets a missing count be told apart from a real zero.
         */
        @SerializedName("count")
        int count = -1;
    }

    static class AlbumFileListResponse extends BaseResponse {
        @SerializedName("list")
        ArrayList<FeedFile> list;
    }

    static class AlbumFileResponse extends BaseResponse {
        @SerializedName("info")
        AlbumFileInfo info;
    }

    static class AlbumOperationResponse extends BaseResponse {
        @SerializedName("data")
        AlbumOperationList data;
    }

    static class TaskResponse extends BaseResponse {
        @SerializedName("task_id")
        String taskId;
    }

    /**
     * finished is an int compared with 1; failed lists the files that were not transferred and
     * stays null if absent, which queryAlbumTransferTask replaces with an empty list.
     */
    static class TaskStatusResponse extends BaseResponse {
        @SerializedName("finished")
        int finished;

        @SerializedName("failed")
        ArrayList<AlbumFileInfo> failed;
    }
}
