package com.baidu.netdisk.ui.webview;

import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.baidu.netdisk.util.ExternalDownloadHelper;

/**
 * A file a page offers for download goes to the phone's download through the app.
 */
public class WebViewDownloadListener implements DownloadListener {

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        new ExternalDownloadHelper().startDownload(url, contentLength, fileName);
    }
}
