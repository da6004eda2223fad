/*
 * Base callback for downloads; subclasses override getCallback to supply the per-package stream
 * callback.
 */
package com.baidu.swan.download;

import com.baidu.swan.pms.callback.BaseDownStreamCallback;
import com.baidu.swan.pms.callback.IDownStreamCallback;
import com.baidu.swan.pms.model.PkgInfo;

public abstract class DownloadTaskCallback<T extends PkgInfo> extends BaseDownStreamCallback {
    public IDownStreamCallback<T> getCallback() {
        return null;
    }
}
