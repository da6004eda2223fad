package com.baidu.netdisk.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

/**
 * The second service class: on API 26 and later BaseServiceHelper schedules the service's intents
 * as jobs carrying the intent as the transient extra "raw_intent"; this hands each on to the
 * service, which a running job may start.
 */
@TargetApi(Build.VERSION_CODES.O)
public class NetdiskJobService extends JobService {

    private static final String TAG = "NetdiskJobService";

    @Override
    public boolean onStartJob(JobParameters params) {
        Bundle extras = params.getTransientExtras();
        Intent intent = extras == null ? null : (Intent) extras.getParcelable("raw_intent");
        if (intent != null) {
            try {
                startService(intent);
            } catch (IllegalStateException | SecurityException e) {
                NetDiskLog.e(TAG, "start service refused", e);
            }
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
