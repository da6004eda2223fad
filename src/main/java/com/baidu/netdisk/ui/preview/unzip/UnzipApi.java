package com.baidu.netdisk.ui.preview.unzip;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.NetworkTask;
import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.xpan.io.parser.ClassResponseParser;
import com.google.gson.annotations.SerializedName;

/**
 * The cloud archive requests: list a folder of an archive, and unzip a part of it into a folder of
 * the netdisk. Both throw what the network layer throws (a nonzero errno as RemoteException).
 */
class UnzipApi extends BaseNetworkRequest {

    UnzipApi(String bduss, String uid) {
        super(bduss, uid);
    }

    /**
     * The entries of subpath ("/" the root) in the archive at path; password: the archive's, when
     * it has one (else null).
     */
    UnzipListResponse list(String path, String subpath, String password) throws Exception {
        RequestParams params = new RequestParams();
        params.add("method", "list");
        params.add("path", path);
        params.add("subpath", subpath);
        addPassword(params, password);
        return new NetworkTask<UnzipListResponse>().execute(
                buildGetRequest(NetworkConfig.getBaseUrl() + "unzip", params),
                new ClassResponseParser<UnzipListResponse>(UnzipListResponse.class));
    }

    /**
     * Unzips subpath (a folder or a file of the archive; "/" all of it) into toPath; returns the
     * server's task id of the unzip.
     */
    String unzip(String path, String subpath, String toPath, String password) throws Exception {
        RequestParams params = new RequestParams();
        params.add("method", "unzip");
        params.add("path", path);
        params.add("subpath", subpath);
        params.add("topath", toPath);
        addPassword(params, password);
        return new NetworkTask<UnzipTaskResponse>().execute(
                buildPostRequest(NetworkConfig.getBaseUrl() + "unzip", params),
                new ClassResponseParser<UnzipTaskResponse>(UnzipTaskResponse.class)).taskid;
    }

    private static void addPassword(RequestParams params, String password) {
        if (password != null) {
            params.add("password", password);
        }
    }

    /** The answer of an unzip. */
    static class UnzipTaskResponse extends BaseResponse {

        @SerializedName("taskid")
        String taskid;
    }
}
