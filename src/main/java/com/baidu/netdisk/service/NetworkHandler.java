/*
 * A Handler bound to the main looper, so its messages run on the main thread; the service argument
 * is not kept.
 */
package com.baidu.netdisk.service;

import android.os.Handler;
import android.os.Looper;

/**
 * 运行中的服务接收网络事件的 Handler（主线程）
 */
class NetworkHandler extends Handler {

    NetworkHandler(NetdiskService service) {
        super(Looper.getMainLooper());
    }
}
