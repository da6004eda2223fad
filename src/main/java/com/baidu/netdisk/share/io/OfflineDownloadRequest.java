/*
 * Sends offline-download task requests to a remote service and returns the parsed responses. Every
 * method except presentPermanentOfflineProduct POSTs form parameters to the same cloud_dl
 * endpoint, picking the operation through the method parameter and sending app_id.
 * presentPermanentOfflineProduct instead issues a GET against a membership URL. Each call builds a
 * fresh RequestParams and NetworkClient, passes the request from the inherited buildPostRequest or
 * buildGetRequest to execute, and lets a per-operation converter turn the reply into a typed
 * result. Input that fails a method's check is rejected with an IOException before any request, so
 * callers see it through the same throws clause as transport errors.
 */
package com.baidu.netdisk.share.io;

import android.text.TextUtils;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.kernel.architecture.AppCommon;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.share.io.converter.AddRestTaskConverter;
import com.baidu.netdisk.share.io.converter.CancelRestTaskConverter;
import com.baidu.netdisk.share.io.converter.DeleteTaskConverter;
import com.baidu.netdisk.share.io.converter.ListRestTaskConverter;
import com.baidu.netdisk.share.io.converter.PresentProductConverter;
import com.baidu.netdisk.share.io.converter.QueryMagnetInfoConverter;
import com.baidu.netdisk.share.io.converter.QueryRestTaskListConverter;
import com.baidu.netdisk.share.io.converter.QueryRestTaskProgressConverter;
import com.baidu.netdisk.share.io.model.AddRestTaskResponse;
import com.baidu.netdisk.share.io.model.CancelRestTaskResponse;
import com.baidu.netdisk.share.io.model.ListRestTaskResponse;
import com.baidu.netdisk.share.io.model.QueryMagnetInfoResponse;
import com.baidu.netdisk.share.io.model.QueryRestTaskListResponse;
import com.baidu.netdisk.share.io.model.QueryRestTaskProgressResponse;
import com.baidu.netdisk.share.io.model.RestTaskInfo;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

import org.json.JSONException;

public class OfflineDownloadRequest extends BaseNetworkRequest{

    /**
     * Both values go to BaseNetworkRequest. The request methods here build their URLs from
     * NetworkConfig.getServerUrl() rather than from serverUrl.
     */
    public OfflineDownloadRequest(String serverUrl, String accessToken) {
        super(serverUrl, accessToken);
    }

    public AddRestTaskResponse addRestTask(RestTaskInfo task)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            IOException, JSONException, RemoteException {

        // A null task is refused up front, because every parameter below dereferences it.
        if (task == null) {
            throw new IOException();
        }

        // The path is appended directly, so getServerUrl() must end with a slash for the URL to
        // form correctly.
        String url = NetworkConfig.getServerUrl() + "2.0/services/cloud_dl";
        RequestParams params = new RequestParams();
        params.add("method", "add_task");
        params.add("app_id", AppCommon.APP_ID);
        params.add("file_sha1", task.sha1);
        params.add("save_path", task.savePath);
        params.add("source_url", task.sourceUrl);
        params.add("source_path", task.sourcePath);
        // Numeric task fields are sent as decimal strings, and the string fields go through as
        // they are.
        params.add("type", String.valueOf(task.type));
        params.add("rate_limit", String.valueOf(task.rateLimit));
        params.add("timeout", String.valueOf(task.timeout));
        params.add("callback", task.callback);
        params.add("selected_idx", task.selectedIdx);

        NetworkClient<AddRestTaskResponse> networkClient = new NetworkClient<>();

        AddRestTaskResponse response = networkClient.execute(buildPostRequest(url, params), new AddRestTaskConverter());

        return response;
    }

    public QueryRestTaskProgressResponse queryRestTaskProgress(List<String> taskIds)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            IOException, JSONException, RemoteException {

        // An empty list is rejected as well as null. This also keeps the substring call below from
        // running on an empty builder, where substring(1, 0) would throw.
        if (taskIds == null || taskIds.size() == 0) {
            throw new IOException();
        }

        String url = NetworkConfig.getServerUrl() + "2.0/services/cloud_dl";
        RequestParams params = new RequestParams();

        params.add("method", "query_task");
        params.add("app_id", AppCommon.APP_ID);
        StringBuilder sb = new StringBuilder();
        // Each id is prefixed with a comma, and the leading comma is cut off after the loop. For
        // example, ids ["7","9"] build ",7,9", and substring(1, 4) leaves "7,9".
        for (String taskID : taskIds) {
            sb.append(",");
            sb.append(taskID);
        }
        String temp = sb.toString();
        params.add("task_ids", sb.toString().substring(1, temp.length()));
        // op_type 1 is what separates this progress query from queryRestTaskList, which sends the
        // same query_task method with op_type 0.
        params.add("op_type", "1");

        NetworkClient<QueryRestTaskProgressResponse> networkClient = new NetworkClient<>();

        QueryRestTaskProgressResponse response = networkClient.execute(buildPostRequest(url, params),
                new QueryRestTaskProgressConverter());

        return response;
    }

    /**
     * No argument is checked. Each int is sent in decimal form, status is passed as given, and
     * devtype is fixed at "1".
     */
    public ListRestTaskResponse listRestTask(int start, int limit, int asc, String status, int needTasks)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            IOException, JSONException, RemoteException {

        String url = NetworkConfig.getServerUrl() + "2.0/services/cloud_dl";
        RequestParams params = new RequestParams();

        params.add("method", "list_task");
        params.add("app_id", AppCommon.APP_ID);
        params.add("start", String.valueOf(start));
        params.add("limit", String.valueOf(limit));
        params.add("asc", String.valueOf(asc));
        params.add("status", status);
        params.add("need_task_info", String.valueOf(needTasks));
        params.add("devtype", "1");

        NetworkClient<ListRestTaskResponse> networkClient = new NetworkClient<>();

        ListRestTaskResponse response = networkClient.execute(buildPostRequest(url, params), new ListRestTaskConverter());

        return response;
    }

    public boolean deleteTask(String taskId)
            throws KeyManagementException, UnrecoverableKeyException, UnsupportedOperationException,
            NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {

        String url = NetworkConfig.getServerUrl() + "2.0/services/cloud_dl";
        RequestParams params = new RequestParams();
        // taskId is logged and then sent as given.
        Logger2.d("OfflineDownloadApi", "taskid=" + taskId);
        params.add("method", "delete_task");
        params.add("app_id", AppCommon.APP_ID);
        params.add("task_id", taskId);

        NetworkClient<Boolean> networkClient = new NetworkClient<>();

        // The converter's Boolean result is unboxed into the primitive return value.
        boolean response = networkClient.execute(buildPostRequest(url, params), new DeleteTaskConverter());

        return response;
    }

    public CancelRestTaskResponse cancelRestTask(String taskId)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            IOException, JSONException, RemoteException {

        // Null and the empty string are both refused. taskId.equals("") only runs on a non-null
        // taskId because || short-circuits.
        if (taskId == null || taskId.equals("")) {
            throw new IOException();
        }

        String url = NetworkConfig.getServerUrl() + "2.0/services/cloud_dl";
        RequestParams params = new RequestParams();

        params.add("method", "cancel_task");
        params.add("app_id", AppCommon.APP_ID);
        // taskId is already known to be non-null here, so String.valueOf returns it unchanged.
        params.add("task_id", String.valueOf(taskId));

        NetworkClient<CancelRestTaskResponse> networkClient = new NetworkClient<>();

        CancelRestTaskResponse response = networkClient.execute(buildPostRequest(url, params),
                new CancelRestTaskConverter());

        return response;
    }

    public QueryRestTaskListResponse queryRestTaskList(List<String> taskIds)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            IOException, JSONException, RemoteException {

        // Same guard and comma-joining as queryRestTaskProgress, and only op_type differs: 0 here.
        if (taskIds == null || taskIds.size() == 0) {
            throw new IOException();
        }
        String url = NetworkConfig.getServerUrl() + "2.0/services/cloud_dl";
        RequestParams params = new RequestParams();

        params.add("method", "query_task");
        params.add("app_id", AppCommon.APP_ID);
        StringBuilder sb = new StringBuilder();
        for (String taskID : taskIds) {
            sb.append(",");
            sb.append(taskID);
        }
        String temp = sb.toString();
        params.add("task_ids", sb.toString().substring(1, temp.length()));
        params.add("op_type", "0");

        NetworkClient<QueryRestTaskListResponse> networkClient = new NetworkClient<>();

        QueryRestTaskListResponse response = networkClient.execute(buildPostRequest(url, params), new QueryRestTaskListConverter());

        return response;
    }

    public void presentPermanentOfflineProduct()
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            IOException, JSONException, RemoteException {

        // The operation and product name are carried in the URL's query string, so no
        // RequestParams are built and a GET is sent.
        String url = NetworkConfig.getServerUrl()
                + "2.0/membership/product?method=present&product_name=offlinedl_permanent";

        NetworkClient networkClient = new NetworkClient();

        // The converted result is discarded, and the method returns nothing on success.
        networkClient.execute(buildGetRequest(url), new PresentProductConverter());
    }

    public QueryMagnetInfoResponse queryMagnetInfo(String sourceUrl)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            IOException, JSONException, RemoteException {

        // TextUtils.isEmpty treats both null and "" as empty, so either one throws before a
        // request is made.
        if (TextUtils.isEmpty(sourceUrl)) {
            throw new IOException();
        }

        String url = NetworkConfig.getServerUrl() + "2.0/services/cloud_dl";

        RequestParams params = new RequestParams();
        params.add("method", "query_magnetinfo");
        params.add("source_url", sourceUrl);
        params.add("app_id", AppCommon.APP_ID);
        // type is fixed at "4" here, while addRestTask sends whatever type the task carries.
        params.add("type", "4");

        NetworkClient<QueryMagnetInfoResponse> networkClient = new NetworkClient<>();

        QueryMagnetInfoResponse response = networkClient.execute(buildPostRequest(url, params),
                new QueryMagnetInfoConverter());

        return response;

    }

}
