/*
 * Turns incoming service intents into scheduled recent-file jobs. Intents whose BDUSS differs from
 * the current account are rejected, and nothing happens when no user is logged in. Otherwise it
 * reads the receiver and uid extras and maps the action to a diff, list or delete job on the given
 * JobScheduler2. Unknown actions throw IllegalArgumentException.
 */
package com.baidu.netdisk.recent.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.ISchedulerService;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;

import java.util.ArrayList;

public class RecentSchedulerService implements ISchedulerService {
    private JobScheduler2 scheduler;

    public RecentSchedulerService(JobScheduler2 scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void onHandleIntent(Intent intent, Context serviceContext) {
        String bduss = intent.getStringExtra("com.baidu.netdisk.extra.BDUSS");

        // Only a BDUSS that is present and differs from the account's is rejected; a missing extra
        // passes this check, and null is then handed to the job.
        boolean hasInvalidAccount = bduss != null && !bduss.equals(AccountUtils.getInstance().getBduss());

        if (hasInvalidAccount) {
            // 拦截错误bduss
            return;
        }
        boolean isLogined = AccountUtils.getInstance().isLogin();
        // 过滤未登陆场景
        if (!isLogined) {
            return;
        } else {
            String action = intent.getAction();
            ResultReceiver receiver = intent.getParcelableExtra("com.baidu.netdisk.extra.RESULT_RECEIVER");
            String uid = intent.getStringExtra("com.baidu.netdisk.extra.UID");
            if ("com.baidu.netdisk.ACTION_DIFF_RECENT_FILE".equals(action)) {
                scheduler.addJob(new DiffRecentJob(receiver, bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_GET_RECENT_LIST".equals(action)) {
                scheduler.addJob(new RecentListJob(receiver, bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_DELETE_RECENT".equals(action)) {
                // A failed cast of the ids extra is logged and leaves null, so the delete job ends
                // with code 2 unless deleteAll is set.
                boolean deleteAll = intent.getBooleanExtra("delete_all", false);
                ArrayList deleteIds = null;
                try {
                    deleteIds = (ArrayList) intent.getSerializableExtra("delete_ids");
                } catch (Exception e) {
                    Logger2.e("RecentFileSystemService", "数据转换成ArrayList错误");
                }
                scheduler.addJob(new DeleteRecentJob(receiver, bduss, uid,
                        deleteAll, deleteIds));
            } else {
                throw new IllegalArgumentException(action + " unhandled");
            }
        }
    }
}
