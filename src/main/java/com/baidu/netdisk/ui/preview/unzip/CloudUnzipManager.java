/*
 * Keeps the Context passed to its constructor in a final field and exposes nothing else.
 */
package com.baidu.netdisk.ui.preview.unzip;

import android.content.Context;

/**
 * 云解压服务，BaseActivity.getService("cloud_unzip") 返回它
 */
public class CloudUnzipManager {

    private final Context mContext;

    public CloudUnzipManager(Context context) {
        mContext = context;
    }
}
