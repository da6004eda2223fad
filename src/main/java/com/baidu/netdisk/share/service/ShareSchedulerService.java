/*
 * Turns share-related intents into jobs on an injected JobScheduler2. It reads the receiver, bduss
 * and uid from every intent, then picks a job by action and copies that action's extras into it.
 * Jobs are only queued, so onHandleIntent returns without waiting for them. Unknown actions throw
 * IllegalArgumentException.
 */
package com.baidu.netdisk.share.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.ISchedulerService;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;

/**
 * NetdiskService里处理分享、离线下载和商城口令intent（服务类型ShareService.SERVICE_TYPE）的服务
 */
public class ShareSchedulerService implements ISchedulerService {

    /**
     * 解码intent里EXTRA_PMALL_PAN_CODE带的商城口令
     */
    public static final String ACTION_PARSE_PMALL_PAN_CODE = "com.baidu.netdisk.share.ACTION_PARSE_PMALL_PAN_CODE";

    private final JobScheduler2 mScheduler;

    public ShareSchedulerService(JobScheduler2 scheduler) {
        mScheduler = scheduler;
    }

    @Override
    public void onHandleIntent(Intent intent, Context context) {
        // A missing extra yields null here and is passed to the job unchanged.
        ResultReceiver receiver = intent.getParcelableExtra("com.baidu.netdisk.extra.RESULT_RECEIVER");
        String bduss = intent.getStringExtra("com.baidu.netdisk.extra.BDUSS");
        String uid = intent.getStringExtra("com.baidu.netdisk.extra.UID");
        if (ShareService.ACTION_CREATE_LINK.equals(intent.getAction())) {
            // A missing period or channel becomes 0; channel 0 is also the value shareByLink
            // sends.
            mScheduler.addJob(new CreateShareLinkJob(receiver, bduss, uid,
                    intent.getStringArrayListExtra(ShareService.EXTRA_PATHS),
                    intent.getIntExtra(ShareService.EXTRA_PERIOD, 0),
                    intent.getStringExtra(ShareService.EXTRA_PASSWORD),
                    intent.getIntExtra(ShareService.EXTRA_CHANNEL, 0)));
        } else if (OfflineTaskService.ACTION_QUERY_REST_TASK_PROGRESS.equals(intent.getAction())) {
            mScheduler.addJob(new QueryRestTaskProgressJob(context, receiver, bduss, uid,
                    intent.getStringArrayListExtra(OfflineTaskService.EXTRA_TASK_IDS)));
        } else if (ACTION_PARSE_PMALL_PAN_CODE.equals(intent.getAction())) {
            // This job receives the whole intent and reads its own extras from it.
            mScheduler.addJob(new ParsePmallPanCodeJob(context, intent, receiver, bduss, uid));
        } else {
            // A new action must get a branch here, or its intents fail with this exception.
            throw new IllegalArgumentException(intent.getAction() + " unhandled");
        }
    }
}
