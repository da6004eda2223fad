/*
 * Connects one download to a TypeDownloadListener. Failures at the request stage arrive through
 * onFailure. The inner stream callback, which Downloader gets through getCallback, forwards
 * progress, per-package failure and success from the file download. When the listener is null,
 * events go only to the base classes.
 */
package com.baidu.swan.download.pkg;

import android.os.Bundle;

import com.baidu.swan.download.DownloadTaskCallback;
import com.baidu.swan.download.TypeDownloadListener;
import com.baidu.swan.pms.callback.DownStreamCallbackAdapter;
import com.baidu.swan.pms.callback.IDownStreamCallback;
import com.baidu.swan.pms.model.PmsError;
import com.baidu.swan.utils.FileUtils;

import java.util.Set;

/**
 * 下载任务
 */
public class TypeDownloadTask extends DownloadTaskCallback<PkgDownloadInfo> {

    /**
     * May be null; each forward to it checks for null first.
     */
    private TypeDownloadListener<PkgDownloadInfo> listener;

    /**
     * Created once for each task, so every getCallback call returns this same instance.
     */
    private IDownStreamCallback<PkgDownloadInfo> callback = new DownStreamCallbackAdapter<PkgDownloadInfo>() {
        @Override
        public void handleCancel(PkgDownloadInfo pkg) {
            super.handleCancel(pkg);
            // 下载取消
        }

        @Override
        public void handleProgress(PkgDownloadInfo pkg) {
            super.handleProgress(pkg);
            // 下载进度
            if (listener != null) {
                // Passes bytes received so far and the total size; for example, 512 of 2048 means
                // a quarter is done.
                listener.onProgress(pkg.currentSize, pkg.size);
            }
        }

        @Override
        public void handleFailure(PkgDownloadInfo pkg, PmsError error) {
            super.handleFailure(pkg, error);
            // 下载失败
            if (listener != null) {
                listener.onError(error.errorNo, error.errorMsg);
            }
            // 删除已下载无效文件
            FileUtils.deleteFile(pkg.filePath);
        }

        @Override
        public void handleSuccess(PkgDownloadInfo pkg) {
            super.handleSuccess(pkg);
            // 下载完成
            if (listener != null) {
                listener.onSuccess(pkg);
            }
        }

        @Override
        public Bundle buildBundle(final Bundle bundle, final Set<String> filter) {
            // Bundle building is handed to the outer task's own buildBundle.
            return TypeDownloadTask.this.buildBundle(bundle, filter);
        }

        @Override
        public String keyOf(final PkgDownloadInfo pkg) {
            return null;
        }

        @Override
        protected int getPriority() {
            return 200;
        }
    };

    public TypeDownloadTask(TypeDownloadListener<PkgDownloadInfo> listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFailure(PmsError error) {
        super.onFailure(error);
        // Failures before the file download begins reach the listener here, such as error 2100 for
        // a null request in Downloader.
        if (listener != null) {
            listener.onError(error.errorNo, error.errorMsg);
        }
    }

    @Override
    public IDownStreamCallback<PkgDownloadInfo> getCallback() {
        return callback;
    }
}
