/*
 * Routes advertising service intents to background jobs by their action string. handleAction
 * matches the action and queues one job on the shared scheduler, picking a normal, low-priority or
 * background queue. supportEmptyBdussAction decides which actions may run without a login
 * credential.
 */
package com.baidu.netdisk.advertise.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseScheduledService;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;

public class AdvertiseService extends BaseScheduledService {

    public AdvertiseService(JobScheduler2 scheduler) {
        super(scheduler);
    }

    @Override
    protected boolean supportEmptyBdussAction(String action) {
        // Every action except the advertise-tab fetch is allowed with an empty bduss; for that one
        // action the base class decides.
        return !"com.baidu.netdisk.ACTION_GET_ADVERTISES_TAB".equals(action) ? true : super.supportEmptyBdussAction(action);
    }

    @Override
    protected void handleAction(Intent intent, String bduss, String uid, String action, ResultReceiver callback, Context context) {
        // Each action queues at most one job. An action that matches none of these branches is
        // silently ignored.
        if ("com.baidu.netdisk.ACTION_GET_ADVERTISES_TAB".equals(action)) {
            mScheduler.addJob(new AdvertiseTabJob(context, intent, callback, bduss, uid));

        } else if ("com.baidu.netdisk.ACTION_GET_ADVERTISE".equals(action)) {
            mScheduler.addJob(new AdvertiseJob(context, intent, callback, bduss, uid));

        } else if ("com.baidu.netdisk.SEND_ADVERTISE_CALLBACK".equals(action)) {
            // The callback job goes on the low-priority queue and gets no bduss or uid, so it runs
            // without the account credentials.
            mScheduler.addLowPriorityJob(new SendCallbackJob(context, intent, callback));

        } else if ("com.baidu.netdisk.DOWNLOAD_VIDEO_PRELOAD".equals(action)) {
            // The video preload and expired-video cleanup jobs run on the background queue and
            // take no callback. The cleanup job needs no intent data at all.
            mScheduler.addBackgroundJob(new VideoPreloadJob(context, intent));

        } else if ("com.baidu.netdisk.CLEAR_EXPIRED_VIDEO".equals(action)) {
            mScheduler.addBackgroundJob(new ClearExpiredVideoJob());

        } else if ("com.baidu.netdisk.ACTION_GET_VIDEO_ADVERTISEMENT".equals(action)) {
            mScheduler.addJob(new VideoAdvertisementJob(context, intent, callback, bduss, uid));

        } else if ("com.baidu.netdisk.ACTION_GET_VIDEO_MEDIA_INFO".equals(action)) {
            mScheduler.addJob(new VideoMediaInfoJob(context, intent, callback, bduss, uid));

        } else if ("com.baidu.netdisk.ACTION_SEDN_SPLASH_AD_SHOW_ANALYTICS".equals(action)) {
            // 开屏显示日志发送
            mScheduler.addLowPriorityJob(new SplashAdAnalyticsJob(context, intent, callback, bduss, uid));
        }
    }

}
