package com.baidu.netdisk.base.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;

/**
 * Implements from {@link com.baidu.netdisk.base.service.ISchedulerService}
 *
 * @see ISchedulerService
 */
public abstract class BaseScheduledService implements ISchedulerService {
    private static final String TAG = "BaseScheduledService";
    protected final JobScheduler2 mScheduler;
    protected final INotifiable mNotifiable;

    /**
     * Constructor
     *
     * @param scheduler The JobScheduler2
     */
    public BaseScheduledService(JobScheduler2 scheduler) {
        this(scheduler, null);
    }

    /**
     * Constructor
     *
     * @param scheduler   The JobScheduler2
     * @param notifiable  INotifiable
     */
    public BaseScheduledService(JobScheduler2 scheduler, @Nullable INotifiable notifiable) {
        mScheduler = scheduler;
        mNotifiable = notifiable;
    }

    @Override
    public void onHandleIntent(Intent intent, Context context) {
        final String lastBduss = intent.getStringExtra("com.baidu.netdisk.extra.BDUSS");
        final String action = intent.getAction();
        // A request that carries a BDUSS different from the current account's counts as stale. A
        // missing BDUSS extra never counts as a user change.
        final boolean isChangedUser = lastBduss != null && !lastBduss.equals(AccountUtils.getInstance().getBduss());
        final ResultReceiver resultReceiver =
                intent.getParcelableExtra("com.baidu.netdisk.extra.RESULT_RECEIVER");
        // Runs only for an unchanged user who is either logged in or sending an action allowed
        // without login.
        if (!isChangedUser && (AccountUtils.getInstance().isLogin() || supportEmptyBdussAction(action))) {
            Logger2.d(TAG, "trace onHandleIntent:" + action);
            handleAction(intent, lastBduss,
                    intent.getStringExtra("com.baidu.netdisk.extra.UID"), action, resultReceiver, context);
        } else {
            Logger2.d(TAG, action + " cancel");
            if (resultReceiver != null) {
                // A cancel is sent with result code 2, the same code used for errors, but with an
                // empty bundle. So isNetWorkError reports false for it.
                resultReceiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * Handles an intent in the service.
     *
     * @param intent         The intent come from
     * @param lastBduss      The last user's bduss
     * @param lastUid        The last user's uid
     * @param actionStr      Action string
     * @param resultReceiver ResultReceiver the result receiver
     * @param context        Context
     */
    protected abstract void handleAction(Intent intent, String lastBduss, String lastUid,
                                         String actionStr, ResultReceiver resultReceiver, Context context);

    /**
     * 该方法专门用于处理需要在非登陆场景下执行但是需要有login上下文才可以执行的操作
     *
     * @param action 操作符
     * @return boolean 默认 return false
     */
    protected boolean supportEmptyBdussAction(String action) {
        // By default no action runs without a login.
        return false;
    }
}
