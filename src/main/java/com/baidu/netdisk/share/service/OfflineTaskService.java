/*
 * Builds the intent that asks for the progress of a list of offline tasks. The intent is tagged
 * with ShareService.SERVICE_TYPE, and ShareSchedulerService matches its action and queues
 * QueryRestTaskProgressJob with the task ids.
 */
package com.baidu.netdisk.share.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.BaseServiceHelper;

import java.util.ArrayList;

/**
 * 离线下载的服务入口：组装intent交给NetdiskService，由ShareSchedulerService执行
 */
public class OfflineTaskService extends BaseServiceHelper {

    /**
     * Package-private so ShareSchedulerService, in the same package, can match the action and read
     * the ids back.
     */
    static final String ACTION_QUERY_REST_TASK_PROGRESS = "com.baidu.netdisk.share.ACTION_QUERY_REST_TASK_PROGRESS";

    static final String EXTRA_TASK_IDS = "com.baidu.netdisk.share.extra.TASK_IDS";

    /**
     * 查询任务进度；结果RESULT为QueryRestTaskProgressResponse，只含这次新完成的任务
     */
    public static void queryRestTaskProgress(Context context, ResultReceiver receiver, ArrayList<String> taskIds) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        // On a failed check or a null intent nothing is sent, and this method itself does not
        // reply to the receiver.
        if (!checkRequestParams(context, receiver, bduss, uid)) {
            return;
        }
        Intent intent = createServiceIntent(context, bduss, uid, receiver);
        if (intent == null) {
            return;
        }
        intent.setAction(ACTION_QUERY_REST_TASK_PROGRESS)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", ShareService.SERVICE_TYPE)
                .putStringArrayListExtra(EXTRA_TASK_IDS, taskIds);
        startServiceCompat(context, intent);
    }
}
