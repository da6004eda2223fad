/*
 * Checks each incoming intent against the signed-in account before passing it to the subclass's
 * handleAction. The subclass runs its work on the TaskManager it is given. Intents carrying a
 * different user's bduss, or arriving while signed out, are cancelled: the receiver, if any, gets
 * result code 2 with an empty bundle. The one exception is an action for which
 * supportEmptyBdussAction returns true.
 */
package com.baidu.netdisk.base.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.task.TaskManager;

public abstract class BaseTaskScheduledService implements ISchedulerService{

    /**
     * Optional; null when the single-argument constructor is used.
     */
    protected final INotifiable mNotifiable;
    protected final TaskManager mTaskScheduler;
    /**
     * Constructor
     *
     * @param taskScheduler The TaskScheduler
     */
    public BaseTaskScheduledService(TaskManager taskScheduler) {
        this(taskScheduler, null);
    }

    /**
     * Constructor
     * @param taskScheduler The TaskScheduler
     * @param notifiable INotifiable
     */
    public BaseTaskScheduledService(TaskManager taskScheduler,
                                    @Nullable INotifiable notifiable) {
        mTaskScheduler = taskScheduler;
        mNotifiable = notifiable;
    }


    @Override
    public void onHandleIntent(Intent intent, Context context) {
        final String lastBduss = intent.getStringExtra("com.baidu.netdisk.extra.BDUSS");
        final String action = intent.getAction();
        // A missing bduss extra never counts as a user change. For example, an intent carrying "A"
        // while the current account holds "B" is cancelled.
        final boolean isChangedUser = lastBduss != null
                && !lastBduss.equals(AccountUtils.getInstance().getBduss());

        final ResultReceiver resultReceiver =
                intent.getParcelableExtra("com.baidu.netdisk.extra.RESULT_RECEIVER");
        // The user-change check comes first, so even an action allowed by supportEmptyBdussAction
        // is cancelled if it carries another user's bduss.
        if (!isChangedUser
                && (AccountUtils.getInstance().isLogin() || supportEmptyBdussAction(action))) {
            Logger2.d("BaseTaskScheduledService", "trace onHandleIntent:" + action);
            handleAction(intent, lastBduss,
                    intent.getStringExtra("com.baidu.netdisk.extra.UID"), action, resultReceiver,context);
        } else {
            Logger2.d("BaseTaskScheduledService", action + " cancel");
            if (resultReceiver != null) {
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
     * Subclasses override this to let chosen actions run while signed out. The default lets none
     * through.
     */
    protected boolean supportEmptyBdussAction(String action) {
        return false;
    }
}
