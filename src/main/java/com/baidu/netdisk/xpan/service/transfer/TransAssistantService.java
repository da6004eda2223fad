/*
 * Entry point for transfer assistant work. onHandleIntent checks the intent's account against the
 * logged-in one, reads the extras for its action and calls the matching ITransAssistant method.
 * Each of those methods only wraps its arguments in a job and hands it to the shared
 * JobScheduler2. The network and database work therefore runs later inside that job, and results
 * come back through the ResultReceiver. The interface methods can also be called directly, which
 * skips the account check. Only the two list methods and copyTransTasks pass the Context on to
 * their jobs.
 */
package com.baidu.netdisk.xpan.service.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.ISchedulerService;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.xpan.ITransAssistant;
import com.baidu.netdisk.xpan.io.parser.transmission.model.CreateTransTaskBean;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransTaskResponse;

public class TransAssistantService implements ISchedulerService, ITransAssistant {

    /**
     * 构造函数
     */
    public TransAssistantService(JobScheduler2 scheduler2) {
        // The scheduler is the only state, so the service keeps no account or receiver between
        // calls.
        mScheduler = scheduler2;
    }

    /**
     * Shared queue for every job this class builds. It is set once in the constructor.
     */
    private final JobScheduler2 mScheduler;

    @Override
    public void onHandleIntent(Intent intent, Context context) {
        String bduss = intent.getStringExtra("com.baidu.netdisk.extra.BDUSS");
        String action = intent.getAction();
        ResultReceiver receiver = intent.getParcelableExtra("com.baidu.netdisk.extra.RESULT_RECEIVER");
        // 登出，bduss改变了不让后台拿去跑
        boolean isCancel = (bduss != null && !bduss.equals(AccountUtils.getInstance().getBduss()))
                || !AccountUtils.getInstance().isLogin() || action == null || bduss == null;
        // Stale requests are dropped. The job is cancelled when the intent's bduss is missing or
        // differs from the current account, when no one is logged in, or when the action is null.
        // The null checks also keep the switch below from running on a null action.
        if (isCancel) {
            Logger2.d("TransAssistantService", action + " cancel");
            // The receiver is optional. This cancel path is the only place in the class that
            // checks it for null before sending code 2.
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
            return;
        }

        Logger2.d("TransAssistantService", "trace onHandleIntent:" + action);
        // uid is read without a null check and passed as-is to whichever job the action builds.
        String uid = intent.getStringExtra("com.baidu.netdisk.extra.UID");
        switch (action) {
            case "com.baidu.netdisk.xpan.CREATE_TRANS_TASK":
                CreateTransTaskBean bean = intent.getParcelableExtra("com.baidu.netdisk.xpan.EXTRA_TRANS_TASK");
                createTransTask(context, receiver, bduss, uid, bean);
                break;
            case "com.baidu.netdisk.xpan.VERIFY_TRANS_TASK":
                String uuid = intent.getStringExtra("com.baidu.netdisk.xpan.EXTRA_UUID");
                verifyTransTask(context, receiver, bduss, uid, uuid);
                break;
            case "com.baidu.netdisk.xpan.SEND_TRANS_FILES":
                String path = intent.getStringExtra("com.baidu.netdisk.xpan.EXTRA_FILE");
                String id = intent.getStringExtra("com.baidu.netdisk.xpan.EXTRA_UUID");
                String transId = intent.getStringExtra("com.baidu.netdisk.xpan.EXTRA_TRANS_ID");
                sendTransFiles(context, receiver, bduss, uid, id, path, transId);
                break;
            // Defaults when the extras are missing: start 0, 200 rows and op type 1. This makes
            // GetTransListRecordJob clear the cached received list before saving the first page.
            case "com.baidu.netdisk.xpan.GET_TRANS_LIST":
                int start = intent.getIntExtra("com.baidu.netdisk.xpan.extra.START", 0);
                int limit = intent.getIntExtra("com.baidu.netdisk.xpan.extra.LIMIT", 200);
                int opType = intent.getIntExtra("com.baidu.netdisk.xpan.EXTRA_OP_TYPE", 1);
                getTransList(context, receiver, bduss, uid, start, limit, opType);
                break;
            // No op type extra is read here, because getTransSendList fixes it to 1.
            case "com.baidu.netdisk.xpan.GET_TRANS_SEND_LIST":
                int sendStart = intent.getIntExtra("com.baidu.netdisk.xpan.extra.START", 0);
                int sendLimit = intent.getIntExtra("com.baidu.netdisk.xpan.extra.LIMIT", 200);
                getTransSendList(context, receiver, bduss, uid, sendStart, sendLimit);
                break;
            case "com.baidu.netdisk.xpan.GET_TRANS_DETAIL":
                int detailStart = intent.getIntExtra("com.baidu.netdisk.xpan.extra.START", 0);
                int detailLimit = intent.getIntExtra("com.baidu.netdisk.xpan.extra.LIMIT", 200);
                String detailUuid = intent.getStringExtra("com.baidu.netdisk.xpan.EXTRA_UUID");
                getTransDetail(context, receiver, bduss, uid, detailStart, detailLimit, detailUuid);
                break;
            case "com.baidu.netdisk.xpan.GET_TRANS_ITEM_DETAIL":
                int itemStart = intent.getIntExtra("com.baidu.netdisk.xpan.extra.START", 0);
                int itemLimit = intent.getIntExtra("com.baidu.netdisk.xpan.extra.LIMIT", 200);
                String itemUuid = intent.getStringExtra("com.baidu.netdisk.xpan.EXTRA_UUID");
                String itemTransId = intent.getStringExtra("com.baidu.netdisk.xpan.EXTRA_TRANS_ID");
                String itemToken = intent.getStringExtra("com.baidu.netdisk.xpan.extra.FS_ID");
                // Unlike the received-list action, op type defaults to 0 here.
                int itemOpType = intent.getIntExtra("com.baidu.netdisk.xpan.EXTRA_OP_TYPE", 0);
                String itemUk = intent.getStringExtra("com.baidu.netdisk.xpan.EXTRA_TRANS_ITEM_UK");
                getTransItemDetail(context, receiver, bduss, uid, itemStart, itemLimit,
                        itemUuid, itemTransId, itemToken, itemOpType, itemUk);
                break;
            case "com.baidu.netdisk.xpan.GENERATE_TRANS_PCODE":
                String filePath = intent.getStringExtra("com.baidu.netdisk.xpan.EXTRA_PATH");
                generateTransPcode(context, receiver, bduss, uid, filePath);
                break;
            case "com.baidu.netdisk.xpan.SAVE_TRANS_QRCODE":
                // The task response is read from the EXTRA_PATH key, while EXTRA_TRANS_TASK holds
                // the create bean.
                TransTaskResponse taskResponse = intent.getParcelableExtra("com.baidu.netdisk.xpan.EXTRA_PATH");
                CreateTransTaskBean taskBean = intent.getParcelableExtra("com.baidu.netdisk.xpan.EXTRA_TRANS_TASK");
                saveTransQrcode(context, receiver, bduss, uid, taskResponse, taskBean);
                break;
            case "com.baidu.netdisk.xpan.GET_TRANS_TOTAL_MSG":
                getTransTotalMsg(context, receiver, bduss, uid);
                break;
            case "com.baidu.netdisk.xpan.COPY_TRANS_TASKS":
                String cpTransId = intent.getStringExtra("com.baidu.netdisk.xpan.EXTRA_UUID");
                String cpPanPath = intent.getStringExtra("com.baidu.netdisk.xpan.EXTRA_PATH");
                String cpTransTask = intent.getStringExtra("com.baidu.netdisk.xpan.EXTRA_TRANS_TASK");
                copyTransTasks(context, receiver, bduss, uid, cpTransId, cpPanPath, cpTransTask);
                break;
            default:
                // Unknown actions throw instead of answering the receiver, so the caller gets no
                // callback.
                throw new UnsupportedOperationException("can find operation:" + action);
        }
    }


    @Override
    public void createTransTask(@NonNull Context context, @Nullable ResultReceiver receiver,
            @NonNull String bduss, @NonNull String uid, @NonNull CreateTransTaskBean createTransTaskBean) {
        // Creation goes to CreateShareTaskOpJob. CreateTransTaskJob serves verifyTransTask with a
        // prepare id instead.
        mScheduler.addJob(new CreateShareTaskOpJob(receiver, bduss, uid, createTransTaskBean));
    }

    @Override
    public void verifyTransTask(@NonNull Context context, @Nullable ResultReceiver receiver, @NonNull String bduss,
            @NonNull String uid, @NonNull String prepareId) {
        mScheduler.addJob(new CreateTransTaskJob(receiver, bduss, uid, prepareId));
    }

    @Override
    public void sendTransFiles(@NonNull Context context, @Nullable ResultReceiver receiver, @NonNull String bduss,
            @NonNull String uid, @NonNull String transId, @NonNull String path, @NonNull String filePath) {
        mScheduler.addJob(new SendTransFileJob(receiver, bduss, uid, transId, path, filePath));
    }

    @Override
    public void getTransList(@NonNull Context context, @Nullable ResultReceiver receiver, @NonNull String bduss,
            @NonNull String uid, int start, int limit, int opType) {
        // Type 1 selects the received list in GetTransListRecordJob, and the caller's op type
        // decides whether offset 0 refreshes.
        mScheduler.addJob(new GetTransListRecordJob(context, receiver, bduss, uid,
                1, start, limit, opType));
    }

    @Override
    public void getTransSendList(@NonNull Context context, @Nullable ResultReceiver receiver, @NonNull String bduss,
            @NonNull String uid, int start, int limit) {
        // Type 2 selects the sent list, and op type 1 is hard-coded. A call with start 0 therefore
        // always clears the cached sent list before saving.
        mScheduler.addJob(new GetTransListRecordJob(context, receiver, bduss, uid,
                2, start, limit, 1));
    }

    @Override
    public void getTransDetail(@NonNull Context context, @Nullable ResultReceiver receiver,
            @NonNull String bduss, @NonNull String uid, int start, int limit, @Nullable String transId) {
        // transId may be null here and is passed through unchanged.
        mScheduler.addJob(new GetTransListDetailJob(receiver, bduss, uid, start, limit, transId));
    }

    @Override
    public void getTransItemDetail(@NonNull Context context, @Nullable ResultReceiver receiver,
            @NonNull String bduss, @NonNull String uid, int start, int limit, @Nullable String transId,
            @NonNull String token, @Nullable String transItemUk, int opType, String path) {
        mScheduler.addJob(new GetTransItemDetailJob(receiver, bduss, uid, start, limit,
                transId, token, transItemUk, opType, path));
    }

    @Override
    public void generateTransPcode(@NonNull Context context, @Nullable ResultReceiver receiver,
            @NonNull String bduss, @NonNull String uid, @NonNull String path) {
        mScheduler.addJob(new GeneratePCodeJob(receiver, bduss, uid, path));
    }

    @Override
    public void saveTransQrcode(@NonNull Context context, @Nullable ResultReceiver receiver,
            @NonNull String bduss, @NonNull String uid, @NonNull TransTaskResponse response,
            @NonNull CreateTransTaskBean bean) {
        // Both objects come straight from the intent or caller. SaveQRCodeJob reads the QR code
        // URL from the response only when it runs.
        mScheduler.addJob(new SaveQRCodeJob(receiver, bduss, uid, response, bean));
    }

    @Override
    public void getTransTotalMsg(@NonNull Context context, @Nullable ResultReceiver receiver,
            @NonNull String bduss, @NonNull String uid) {
        // The count lands in preferences, not in the receiver bundle.
        mScheduler.addJob(new GetTransTotalMsgJob(receiver, bduss, uid));
    }

    @Override
    public void copyTransTasks(@NonNull Context context, @Nullable ResultReceiver receiver,
            @NonNull String bduss, @NonNull String uid, @NonNull String path, @NonNull String panPath,
            @NonNull String transTask) {
        // The trans task is forwarded as a plain string, unlike the parcelable bean used when
        // creating a task.
        mScheduler.addJob(new CopyTransTaskJob(context, receiver, bduss, uid, path, panPath, transTask));
    }
}
