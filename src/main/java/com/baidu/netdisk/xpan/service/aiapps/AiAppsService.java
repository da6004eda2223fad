/*
 * Routes intents for the AI-apps features to background jobs. onHandleIntent checks that the
 * intent's BDUSS still matches the logged-in account, reads the extras for the given action, and
 * calls one of six entry methods. Each entry method wraps its arguments in a job and hands it to
 * the shared JobScheduler2. The list, WPS-creation and order jobs are queued with schedule and
 * answer through the caller's ResultReceiver, while the two report jobs go through scheduleNow and
 * take no receiver. The methods marked as overrides can also be called directly, in which case no
 * check in this class runs; the two list jobs repeat the BDUSS check themselves.
 */
package com.baidu.netdisk.xpan.service.aiapps;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.ISchedulerService;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.xpan.IAiApps;
import com.baidu.netdisk.xpan.io.parser.aiapps.model.SwanPolymerPayRequest;

public class AiAppsService implements ISchedulerService, IAiApps {

    /**
     * This is the only state the service holds, and every entry method passes its job here.
     */
    private final JobScheduler2 mScheduler;

    public AiAppsService(JobScheduler2 scheduler) {
        mScheduler = scheduler;
    }

    @Override
    public void onHandleIntent(Intent intent, Context context) {
        final String bduss = intent.getStringExtra("com.baidu.netdisk.extra.BDUSS");
        final String action = intent.getAction();
        // A request counts as canceled when it was issued under a BDUSS other than the current
        // account's, for example one queued before the user switched accounts.
        final boolean canceled = bduss != null && !bduss.equals(AccountUtils.getInstance().getBduss());
        // A request is also dropped when no one is logged in or when the action or BDUSS is
        // missing, and nothing is sent to the receiver in any of these cases, so a caller waiting
        // on it gets no reply.
        if (canceled || !AccountUtils.getInstance().isLogin() || action == null || bduss == null) {
            Logger2.d("AiAppsService", action + " cancel");
            return;
        }

        Logger2.d("AiAppsService", "trace onHandleIntent:" + action);
        // The receiver and uid may be absent, in which case they are passed on as null and each
        // job decides what to do without a receiver.
        final ResultReceiver receiver = intent.getParcelableExtra("com.baidu.netdisk.extra.RESULT_RECEIVER");
        final String uid = intent.getStringExtra("com.baidu.netdisk.extra.UID");
        switch (action) {
            case "com.baidu.netdisk.xpan.LIST_AI_APPS":
                // START and LIMIT default to 0 when missing. The same two extras feed both list
                // actions but reach different jobs.
                final int start = intent.getIntExtra("com.baidu.netdisk.xpan.extra.START", 0);
                final int limit = intent.getIntExtra("com.baidu.netdisk.xpan.extra.LIMIT", 0);
                launchAiAppSession(context, receiver, bduss, uid, start, limit);
                break;
            case "com.baidu.netdisk.xpan.LIST_AI_APPS_FREQUENCY":
                final int startIndex = intent.getIntExtra("com.baidu.netdisk.xpan.extra.START", 0);
                final int size = intent.getIntExtra("com.baidu.netdisk.xpan.extra.LIMIT", 0);
                launchAiAppTask(context, receiver, bduss, uid, startIndex, size);
                break;
            case "com.baidu.netdisk.xpan.CREATE_WPS_FILE":
                final String filePath = intent.getStringExtra("com.baidu.netdisk.xpan.EXTRA_PATH");
                final String fileCategory = intent.getStringExtra("com.baidu.netdisk.xpan.EXTRA_CATEGORY");
                final String fileName = intent.getStringExtra("com.baidu.netdisk.xpan.EXTRA_NAME");
                openAiAppWithParams(context, receiver, bduss, uid, filePath, fileCategory, fileName);
                break;
            case "com.baidu.netdisk.xpan.GET_ORDER_INFO":
                final SwanPolymerPayRequest request = intent.getParcelableExtra("com.baidu.netdisk.xpan.EXTRA_ORDER_REQUEST");
                getOrderInfo(context, receiver, bduss, uid, request);
                break;
            case "com.baidu.netdisk.xpan.REPORT_RECENT_OP":
                final CloudFile file = intent.getParcelableExtra("com.baidu.netdisk.xpan.EXTRA_FILE");
                final String appId = intent.getStringExtra("com.baidu.netdisk.xpan.EXTRA_APP_ID");
                // opType defaults to 1 when the extra is absent.
                final int opType = intent.getIntExtra("com.baidu.netdisk.xpan.EXTRA_OP_TYPE", 1);
                reportRecentOp(context, bduss, uid, file, appId, opType);
                break;
            case "com.baidu.netdisk.xpan.REPORT_RECENT_AI_APPS":
                // The app id is read from the same EXTRA_APP_ID key that REPORT_RECENT_OP uses.
                final String record = intent.getStringExtra("com.baidu.netdisk.xpan.EXTRA_APP_ID");
                reportRecentAiApps(context, bduss, uid, record);
                break;
            default:
                // Unknown actions throw instead of being ignored, so a new action needs a case
                // here as well as an entry method.
                throw new IllegalArgumentException(action + " unhandled");
        }
    }

    ///////////////////////////////////////
    ///          智能应用相关              ///
    ///////////////////////////////////////

    //创建WPS文档
    @Override
    public void openAiAppWithParams(Context context, @Nullable ResultReceiver receiver, @NonNull String bduss,
                              @NonNull String uid, @NonNull String filePath, @NonNull String fileCategory, @NonNull String fileName) {
        // The Context is not passed on, because the job needs only the receiver, the credentials
        // and the three file fields.
        mScheduler.schedule(new CreateWPSFileJob(receiver, bduss, uid, filePath, fileCategory, fileName));
    }

    //上报最近文件流水
    public void reportRecentOp(Context context, @NonNull String bduss, @NonNull String uid,
                               @NonNull CloudFile file, @NonNull String appId, int opType) {
        // No receiver is passed, so the caller learns nothing of success or failure.
        mScheduler.scheduleNow(new ReportRecentOpJob(bduss, uid, file, appId, opType));
    }

    //获取智能应用列表
    @Override
    public void launchAiAppSession(Context context, @Nullable ResultReceiver receiver, @NonNull String bduss,
                           @NonNull String uid, int start, int limit) {
        // The job fetches a single page from start and sends back the page count and the has-more
        // flag.
        mScheduler.schedule(new ListAiAppsJob(context, receiver, bduss, uid, start, limit));
    }

    //分页获取全部智能应用列表
    @Override
    public void launchAiAppTask(Context context, @Nullable ResultReceiver receiver,
                                    @NonNull String bduss, @NonNull String uid, int start, int limit) {
        // Unlike launchAiAppSession, this job keeps fetching pages from start until the server
        // reports no more. It then saves the finish time and fetches the sort config.
        mScheduler.schedule(new ListAiAppsFrequencyJob(context, receiver, bduss, uid, start, limit));
    }

    //获取订单信息
    public void getOrderInfo(Context context, @Nullable ResultReceiver receiver, @NonNull String bduss,
                             @NonNull String uid, @NonNull SwanPolymerPayRequest request) {
        mScheduler.schedule(new GetOrderInfoJob(receiver, bduss, uid, request));
    }

    //上报最近使用的智能应用
    public void reportRecentAiApps(Context context, @NonNull String bduss, @NonNull String uid, @NonNull String appId) {
        // Like reportRecentOp, this goes through scheduleNow with no receiver.
        mScheduler.scheduleNow(new ReportRecentAiAppsJob(bduss, uid, appId));
    }
}
