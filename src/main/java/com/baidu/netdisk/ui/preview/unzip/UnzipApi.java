package com.baidu.netdisk.ui.preview.unzip;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.NetworkTask;
import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.xpan.io.parser.ClassResponseParser;

/**
 * The cloud archive requests: list a folder of an archive, and unzip a part of it into a folder of
 * the netdisk. Both throw what the network layer throws (a nonzero errno as RemoteException).
 */
class UnzipApi extends BaseNetworkRequest {

    UnzipApi(String bduss, String uid) {
        super(bduss, uid);
    }

    /**
     * The entries of subpath ("/" the root) in the archive at path.
     */
    UnzipListResponse list(String path, String subpath) throws Exception {
        RequestParams params = new RequestParams();
        params.add("method", "list");
        params.add("path", path);
        params.add("subpath", subpath);
        return new NetworkTask<UnzipListResponse>().execute(
                buildGetRequest(NetworkConfig.getBaseUrl() + "unzip", params),
                new ClassResponseParser<UnzipListResponse>(UnzipListResponse.class));
    }

    /**
     * Unzips subpath (a folder or a file of the archive; "/" all of it) into toPath.
     */
    void unzip(String path, String subpath, String toPath) throws Exception {
        RequestParams params = new RequestParams();
        params.add("method", "unzip");
        params.add("path", path);
        params.add("subpath", subpath);
        params.add("topath", toPath);
        new NetworkTask<BaseResponse>().execute(
                buildPostRequest(NetworkConfig.getBaseUrl() + "unzip", params),
                new ClassResponseParser<BaseResponse>(BaseResponse.class));
    }
}
