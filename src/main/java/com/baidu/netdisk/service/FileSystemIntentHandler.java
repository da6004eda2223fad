/*
 * Routes each FileSystemService intent to a job on the shared JobScheduler2, choosing the job
 * class and the scheduler method by the intent action. Before routing, onHandleIntent drops any
 * intent whose BDUSS extra differs from the signed-in account's. When nobody is signed in, it
 * drops every action except the post-install download-task one. An unknown action throws
 * IllegalArgumentException.
 */
package com.baidu.netdisk.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.ISchedulerService;
import com.baidu.netdisk.cloudfile.service.FilePathExistsJob;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;

/**
 * 处理FileSystemService的IntentService任务
 */
class FileSystemIntentHandler implements ISchedulerService {

    private JobScheduler2 scheduler;

    FileSystemIntentHandler(JobScheduler2 scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * Lists the actions allowed to run without a signed-in account; each supported action is ORed
     * in, and only the post-install download-task action returns true.
     */
    private boolean supportEmptyBdussAction(String action) {
        boolean isEmptyBdussSupport = false;

        // 环境安装后的拉下载任务
        isEmptyBdussSupport |= "ACTION_GET_DOWNLOAD_TASK_AFTER_INSTALL".equals(action);

        return isEmptyBdussSupport;
    }

    @Override
    public void onHandleIntent(Intent intent, Context context) {
        String bduss = intent.getStringExtra("com.baidu.netdisk.extra.BDUSS");
        String action = intent.getAction();
        // A missing BDUSS extra never counts as a mismatch; only a non-null value that differs
        // from the current account's cancels the intent.
        boolean diff = bduss != null && !bduss.equals(AccountUtils.getInstance().getBduss());
        final ResultReceiver receiver = intent.getParcelableExtra("com.baidu.netdisk.extra.RESULT_RECEIVER");
        // Cancelled intents return silently, so the receiver gets no result.
        if (diff || (!AccountUtils.getInstance().isLogin() && !supportEmptyBdussAction(action))) {
            Logger2.d("FileSystemService", action + " cancel");
            return;
        }
        Logger2.d("FileSystemService", "trace onHandleIntent:" + action);
        String uid = intent.getStringExtra("com.baidu.netdisk.extra.UID");
        if ("com.baidu.netdisk.ACTION_RETRY_INSTALL_VIDEO_PLUGIN".equals(action)) {
            // 重新安装播放器
            scheduler.addBackgroundJob(new RetryInstallVideoPluginJob(context, intent));
        } else if ("ACTION_GET_DOWNLOAD_TASK_AFTER_INSTALL".equals(action)) {
            // 浏览器安装完成时，获取下载任务
            scheduler.addJob(new DownloadTaskAfterInstallJob(context, intent, receiver, bduss, uid));
        } else if ("com.baidu.netdisk.ACTION_BIND_BANKCARD".equals(action)) {
            // Clears the scheduler entry named BindBankcardTaskJob before adding the new bank-card
            // job as a serial job.
            scheduler.remove("BindBankcardTaskJob");
            scheduler.addSerialJob(new BindBankcardTaskJob(context, intent, receiver, bduss, uid));
        } else if ("com.baidu.netdisk.ACTION_GET_SHARED_SINFO".equals(action)) {
            scheduler.addParallelJob(new GetSharedSinfoJob(context, intent, receiver, bduss, uid));
        } else if ("com.baidu.netdisk.ACTION_GETPUSH_MESSAGE_LIST".equals(action)) {
            scheduler.addJob(new GetPushMessageListJob(context, intent, receiver, bduss, uid));
        } else if ("com.baidu.netdisk.ACTION_GETPUSH_MESSAGE_MARKREAD".equals(action)) {
            scheduler.addJob(new MarkPushMessageReadJob(context, intent, receiver, bduss, uid));
        } else if ("com.baidu.netdisk.ACTION_GET_VIDEO_SUBTITLE".equals(action)) {
            scheduler.addJob(new GetVideoSubtitleJob(context, intent, receiver, bduss, uid));
        } else if("com.baidu.netdisk.ACTION_VIDEO_SUBTITLE_FEEDBACK".equals(action)) {
            // Feedback is sent with a null receiver, so this job has no result to report back.
            scheduler.addBackgroundJob(new VideoSubtitleFeedbackJob(context, intent, null, bduss, uid));
        } else if("com.baidu.netdisk.ACTION_FILE_PATH_EXISTS".equals(action)) {
            scheduler.addSerialJob(new FilePathExistsJob(context,intent,receiver,bduss,uid));
        } else {
            throw new IllegalArgumentException(action + " unhandled");
        }
    }
}
