/*
 * Receives a typed download's progress, errors, or finished package.
 */
package com.baidu.swan.download;

public interface TypeDownloadListener<PKG> {
    void onProgress(long progress, long max);

    void onError(int error, String msg);

    void onSuccess(PKG result);
}
