/*
 * Runs a package download in two stages. requestDownload posts version fields, plus any extras
 * from the callback, to the configured URL, wrapping the request in a PkgDownloadRequest. That
 * request's prepareDownload then calls startDownload. startDownload wraps the package and the
 * callback's stream callback in a DownloadTask, passes it through DownloadTaskManager and runs it
 * with a PmsDownloadExecutor bound to the same callback.
 */
package com.baidu.swan.download;

import com.baidu.swan.download.pkg.PkgDownloadInfo;
import com.baidu.swan.download.pkg.PkgDownloadRequest;
import com.baidu.swan.download.pkg.PkgVersionInfo;
import com.baidu.swan.pms.model.PkgInfo;
import com.baidu.swan.pms.model.PmsError;
import com.baidu.swan.pms.network.PmsNetwork;
import com.baidu.swan.pms.network.download.task.DownloadCallbackAdapter;
import com.baidu.swan.pms.network.download.task.DownloadRequestParams;
import com.baidu.swan.pms.network.download.task.DownloadTask;
import com.baidu.swan.pms.network.download.task.DownloadTaskManager;
import com.baidu.swan.pms.network.download.task.PmsDownloadExecutor;

import java.util.HashMap;

public class Downloader {

    /**
     * 请求下载
     *
     * @param request  请求对象
     * @param callback 回调
     */
    public synchronized static void requestDownload(final PkgVersionInfo request,
                                                    final DownloadTaskCallback<PkgDownloadInfo> callback) {

        // Without a callback there is nobody to report to, so the call returns silently; a null
        // request is instead reported as error 2100.
        if (callback == null) {
            return;
        }

        if (request == null) {
            callback.onFailure(new PmsError(2100, "request对象为空"));
            return;
        }

        // params is not null here because request was checked above. Extras that share a key with
        // a version field overwrite it.
        final HashMap<String, String> params = DownloadParamsBuilder.buildVersionParams(request);
        if (callback.getExtraParams() != null) {
            params.putAll(callback.getExtraParams());
        }

        // onPrepare fires before the post is issued.
        callback.onPrepare();
        // Reads the URL from DownloadConfig at call time, so setDownloadUrl should have run before
        // this.
        PmsNetwork.post(DownloadConfig.getDownloadUrl(),
                params, callback.getResponseCallback(), new PkgDownloadRequest(request, callback));
    }

    /**
     * 下载包统一入口
     *
     * @param pkg      包信息
     * @param callback 回调
     */
    public static <T extends PkgInfo> void startDownload(final T pkg, final DownloadTaskCallback callback) {
        DownloadTask task = buildDownloadTask(pkg, callback);
        PmsDownloadExecutor executor = new PmsDownloadExecutor(callback);
        // The task returned by prepare, not the one just built, is what the executor runs.
        executor.setTask(DownloadTaskManager.getInstance().prepare(task));
        // 开始执行
        executor.startDownload();
    }

    /**
     * Returns null when pkg or callback is null.
     */
    private static <T extends PkgInfo> DownloadTask buildDownloadTask(final T pkg,
                                                                      final DownloadTaskCallback<T> callback) {
        if (pkg == null || callback == null) {
            return null;
        }
        DownloadRequestParams requestParams = new DownloadRequestParams(pkg);
        DownloadCallbackAdapter downStreamCallback =
                new DownloadCallbackAdapter<>(callback.getCallback());
        return new DownloadTask<>(requestParams, pkg, downStreamCallback);
    }
}
