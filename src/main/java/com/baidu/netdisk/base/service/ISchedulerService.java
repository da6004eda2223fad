package com.baidu.netdisk.base.service;

import android.content.Context;
import android.content.Intent;

/**
 * NetdiskService 中处理某一类 intent 的服务，按 intent 的 EXTRA_SERVICE_TYPE 选出
 */
public interface ISchedulerService {
    void onHandleIntent(Intent intent, Context context);
}
