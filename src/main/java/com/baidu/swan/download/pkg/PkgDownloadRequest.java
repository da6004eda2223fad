/*
 * Fits the version request into the PMS request flow. It parses the response JSON into a
 * PkgDownloadInfo and accepts it only when it is non-null and passes checkValid. When preparing
 * the download, it starts the file download through Downloader.
 */
package com.baidu.swan.download.pkg;

import com.baidu.swan.download.Downloader;
import com.baidu.swan.download.DownloadTaskCallback;
import com.baidu.swan.pms.utils.PmsDownloadTask;
import com.baidu.swan.pms.utils.PmsJsonParser;
import com.baidu.swan.pms.model.PMSPkgStatus;
import com.baidu.swan.pms.model.PmsError;
import com.baidu.swan.pms.network.PmsBaseRequest;

import org.json.JSONObject;

public class PkgDownloadRequest extends PmsBaseRequest<PkgDownloadInfo, DownloadTaskCallback> {
    public PkgDownloadRequest(final PkgVersionInfo pkgRequest,
                              DownloadTaskCallback callback) {
        super(callback, pkgRequest);
    }

    @Override
    protected PkgDownloadInfo parseResponse(final JSONObject response) {
        return PmsJsonParser.parseObject(response, new PkgDownloadInfo());
    }

    @Override
    protected PmsError prepareDownload(final PkgDownloadInfo pkg) {
        // The callback sees onStart and gets a task in WAIT state attached before startDownload
        // builds and runs the download with the same callback.
        callback.onStart();
        final PmsDownloadTask downloadTask = new PmsDownloadTask();
        downloadTask.init(pkg, PMSPkgStatus.WAIT);
        callback.attachTask(downloadTask);
        Downloader.startDownload(pkg, callback);
        // No error object is returned here; the download goes on through startDownload.
        return null;
    }

    @Override
    protected boolean isValid(final PkgDownloadInfo pkg) {
        return pkg != null && pkg.checkValid();
    }

    @Override
    protected String getLogTag() {
        return "getSailor";
    }
}
