/*
 * Receives scheduler intents for web-data prefetching and turns each accepted one into a
 * PreLoadWebDataJob on the shared JobScheduler2. onHandleIntent first drops the intent when the
 * account is logged out or the intent's BDUSS differs from the current one. It then reads the url,
 * preload id and post-flag extras and calls startPrePull, which only enqueues the job.
 */
package com.baidu.netdisk.prepullwebdata.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.ISchedulerService;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.prepullwebdata.IPreLoadWebData;

public class PreLoadWebDataService implements ISchedulerService, IPreLoadWebData {

    private final JobScheduler2 mScheduler;

    public PreLoadWebDataService(JobScheduler2 scheduler) {
        mScheduler = scheduler;
    }

    @Override
    public void onHandleIntent(Intent intent, Context context) {
        String bduss = intent.getStringExtra("com.baidu.netdisk.extra.BDUSS");
        // A missing BDUSS extra counts as not expired. Only a present value that differs from the
        // account's current one cancels: an intent carrying "a" while the account holds "b" is
        // dropped.
        final boolean isBDUSSExpired = (bduss != null) && (!bduss.equals(AccountUtils.getInstance().getBduss()));
        String action = intent.getAction();
        if (isBDUSSExpired || !AccountUtils.getInstance().isLogin()) {
            Logger2.d("PreLoadWebDataService", action + " cancel");
            return;
        }
        Logger2.d("PreLoadWebDataService", "trace onHandleIntent:" + action);
        ResultReceiver receiver = intent.getParcelableExtra("com.baidu.netdisk.extra.RESULT_RECEIVER");
        String uid = intent.getStringExtra("com.baidu.netdisk.extra.UID");
        switch (action) {
            case "com.baidu.netdisk.prepullwebdata.service.PRE_PULL_WEB_DATA":
                String url = intent.getStringExtra("com.baidu.netdisk.prepullwebdata.service.Extras.URL");
                String preLoadId = intent.getStringExtra("com.baidu.netdisk.prepullwebdata.service.Extras.PRE_LOAD_ID");
                // Defaults to false when the extra is absent.
                boolean isPost = intent.getBooleanExtra("com.baidu.netdisk.prepullwebdata.service.Extras.IS_POST", false);
                startPrePull(context, receiver, bduss, uid, url, preLoadId, isPost);
                break;


            default:
                // Any action other than PRE_PULL_WEB_DATA is rejected with an exception instead of
                // being ignored.
                throw new IllegalArgumentException(action + " unhandled");
        }

    }

    @Override
    public void startPrePull(@NonNull Context context,
                             @Nullable ResultReceiver receiver,
                             @NonNull String bduss,
                             @NonNull String uid,
                             @NonNull String url,
                             @NonNull String index,
                             boolean isPost) {
        mScheduler.addJob(new PreLoadWebDataJob(context, receiver, bduss, uid, url, index, isPost));
    }
}
