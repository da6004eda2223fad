/*
 * Builds GET and POST requests to the file server for listing, searching, changes, metadata,
 * quota, folder creation, the recycle bin, collections and folder properties. Each public method
 * fills RequestParams with text values and builds a URL from the configured base plus an API name.
 * It then sends the request through one of two private call helpers: one parses the reply into a
 * fresh response object and returns it, the other ignores the reply body. createFolder chains two
 * calls, the create and then a metadata lookup. Lists of file ids are sent as JSON arrays built by
 * ids.
 */
package com.baidu.netdisk.cloudfile.io;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.parser.ResultIgnoringParser;
import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.CloudFileListResponse;
import com.baidu.netdisk.cloudfile.io.model.DiffResponse;
import com.baidu.netdisk.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisk.cloudfile.io.model.Quota;
import com.baidu.netdisk.cloudfile.io.model.RecycleBinListResponse;
import com.baidu.netdisk.kernel.architecture.net.HttpRequest;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

/**
 * The server's file list calls: a folder's children, the changes since a diff cursor, search,
 * file metas, the quota, new folders, the recycle bin, collections and folder properties.
 */
public class CloudFileApi extends BaseNetworkRequest {

    public CloudFileApi(String bduss, String uid) {
        super(bduss, uid);
    }

    /**
     * Sends the request and has the parser fill the given response object, which is then returned.
     * Network, key-store and JSON failures are all thrown to the caller.
     */
    private <T> T call(HttpRequest request, T response)
            throws RemoteException, IOException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException {
        return new NetworkClient<T>().execute(request, new SingleResponseParser<T>(response));
    }

    /**
     * Used for calls whose reply carries nothing the caller needs; failures still throw as above.
     */
    private void call(HttpRequest request)
            throws RemoteException, IOException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException {
        new NetworkClient<Object>().execute(request, new ResultIgnoringParser());
    }

    /**
     * Appends the API name to the configured base URL, for example "list" or "recycle/list".
     */
    private static String url(String api) {
        return NetworkConfig.getBaseUrl() + api;
    }

    /**
     * One page of a folder's children, in the given order ("name", "time" or "size").
     */
    public CloudFileListResponse list(String dir, String order, boolean desc, int start, int limit)
            throws RemoteException, IOException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException {
        RequestParams params = new RequestParams();
        params.add("dir", dir);
        params.add("order", order);
        // The order flag goes as "1" or "0". start is an offset, so with limit 100 the second page
        // starts at 100.
        params.add("desc", desc ? "1" : "0");
        params.add("start", String.valueOf(start));
        params.add("limit", String.valueOf(limit));
        return call(buildGetRequest(url("list"), params), new CloudFileListResponse());
    }

    /**
     * The changes since the cursor ("" for the whole drive).
     */
    public DiffResponse diff(String cursor)
            throws RemoteException, IOException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException {
        RequestParams params = new RequestParams();
        // A null cursor is sent the same as an empty one.
        params.add("cursor", cursor == null ? "" : cursor);
        return call(buildGetRequest(url("diff"), params), new DiffResponse());
    }

    /**
     * Files whose names contain the key, in the folder and below it.
     */
    public CloudFileListResponse search(String key, String dir, int page, int num)
            throws RemoteException, IOException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException {
        RequestParams params = new RequestParams();
        params.add("key", key);
        params.add("dir", dir);
        params.add("recursion", "1");
        // Here paging is by page number, not by offset as in list.
        params.add("page", String.valueOf(page));
        params.add("num", String.valueOf(num));
        return call(buildGetRequest(url("search"), params), new CloudFileListResponse());
    }

    public GetMetaResponse getFileMetas(List<String> paths)
            throws RemoteException, IOException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException {
        // The paths are sent as one JSON array string, such as ["/a.txt","/b"], and the reply is
        // parsed into one response for all of them.
        JSONArray target = new JSONArray();
        for (String path : paths) {
            target.put(path);
        }
        RequestParams params = new RequestParams();
        params.add("target", target.toString());
        return call(buildGetRequest(url("filemetas"), params), new GetMetaResponse());
    }

    public Quota getQuota()
            throws RemoteException, IOException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException {
        // Sent with no parameters of its own.
        return call(buildGetRequest(url("quota")), new Quota());
    }

    /**
     * Makes a folder; a taken name gets a new one. Returns the folder made.
     */
    public GetMetaResponse createFolder(String path)
            throws RemoteException, IOException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException {
        RequestParams params = new RequestParams();
        params.add("path", path);
        params.add("isdir", "1");
        params.add("rtype", "1");
        CloudFile made = call(buildPostRequest(url("create"), params), new CloudFile());
        // The metas are fetched for the path the server returned, which can differ from the one
        // asked for when the name was taken. If this second call fails, the folder has already
        // been made.
        return getFileMetas(java.util.Collections.singletonList(made.path));
    }

    public RecycleBinListResponse listRecycleBin(int start, int limit)
            throws RemoteException, IOException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException {
        RequestParams params = new RequestParams();
        // Uses offset paging, as in list.
        params.add("start", String.valueOf(start));
        params.add("limit", String.valueOf(limit));
        return call(buildGetRequest(url("recycle/list"), params), new RecycleBinListResponse());
    }

    public void restoreRecycleBin(List<Long> fileIds)
            throws RemoteException, IOException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException {
        RequestParams params = new RequestParams();
        // Ids go as a JSON number array, such as [12,34].
        params.add("fidlist", ids(fileIds));
        call(buildPostRequest(url("recycle/restore"), params));
    }

    public void deleteRecycleBin(List<Long> fileIds)
            throws RemoteException, IOException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException {
        RequestParams params = new RequestParams();
        params.add("fidlist", ids(fileIds));
        call(buildPostRequest(url("recycle/delete"), params));
    }

    public void clearRecycleBin()
            throws RemoteException, IOException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException {
        // A POST with an empty parameter set, since no ids are needed.
        call(buildPostRequest(url("recycle/clear"), new RequestParams()));
    }

    /**
     * Adds files to (collect true) or removes them from the user's collection.
     */
    public void setCollection(List<Long> fileIds, boolean collect)
            throws RemoteException, IOException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException {
        RequestParams params = new RequestParams();
        params.add("fidlist", ids(fileIds));
        // collect selects between the add and delete endpoints; the ids are sent the same way for
        // both.
        call(buildPostRequest(url(collect ? "collection/add" : "collection/delete"), params));
    }

    /**
     * The ids of the collected files.
     */
    public CloudFileListResponse listCollection()
            throws RemoteException, IOException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException {
        // Parsed into the same response type as a folder listing.
        return call(buildGetRequest(url("collection/list")), new CloudFileListResponse());
    }

    /**
     * Sets the album type of folders (file_property).
     */
    public void setFolderProperty(List<Long> fileIds, int property)
            throws RemoteException, IOException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException {
        RequestParams params = new RequestParams();
        params.add("fidlist", ids(fileIds));
        params.add("property", String.valueOf(property));
        call(buildPostRequest(url("setproperty"), params));
    }

    /**
     * Each id is unboxed, so a null element throws NullPointerException; an empty list gives "[]".
     */
    private static String ids(List<Long> fileIds) {
        JSONArray array = new JSONArray();
        for (Long id : fileIds) {
            array.put(id.longValue());
        }
        return array.toString();
    }
}
