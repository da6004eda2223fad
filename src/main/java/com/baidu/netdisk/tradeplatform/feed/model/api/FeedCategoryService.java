/*
 * Receives the intents built by FeedCategoryManager and turns each one into a background job on
 * the shared PriorityScheduler. onHandle picks the method by action and unpacks the extras. Both
 * interface methods only queue a job through addJobWithMiddle and return at once, so any result
 * comes back later through the ResultReceiver.
 */
package com.baidu.netdisk.tradeplatform.feed.model.api;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.kotlin.job.PriorityScheduler;
import com.baidu.netdisk.kotlin.service.IHandlable;
import com.baidu.netdisk.tradeplatform.feed.model.api.job.GetFeedCategoryJob;
import com.baidu.netdisk.tradeplatform.feed.model.api.job.ObtainPrivilegeCardJob;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FeedCategoryService implements IHandlable<IFeedCategory>, IFeedCategory {

    @NotNull
    private final PriorityScheduler mScheduler;

    public FeedCategoryService(@NotNull PriorityScheduler scheduler) {
        mScheduler = scheduler;
    }

    @Override
    public void getFeedCategory(@NotNull Context context, @Nullable ResultReceiver receiver) {
        mScheduler.addJobWithMiddle(new GetFeedCategoryJob(context, receiver));
    }

    @Override
    public void obtainPrivilegeCard(@NotNull Context context, @NotNull String pid, @NotNull String source, @Nullable ResultReceiver receiver) {
        mScheduler.addJobWithMiddle(new ObtainPrivilegeCardJob(context, pid, source, receiver));
    }

    /**
     * An intent with no action, or with an action other than the two known strings, is dropped
     * without a job or a reply.
     */
    @Override
    public void onHandle(@NotNull Context context, @NotNull Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case "com.baidu.netdisk.tradeplatform.feed.model.api.ACTION_GETFEEDCATEGORY":
                getFeedCategory(context, intent.getParcelableExtra(ResultReceiver.class.getName() + "_receiver"));
                break;
            case "com.baidu.netdisk.tradeplatform.feed.model.api.ACTION_OBTAINPRIVILEGECARD":
                // If the intent lacks the pid or source extra, getStringExtra yields null and that
                // null is handed to the job.
                obtainPrivilegeCard(context
                        , intent.getStringExtra(String.class.getName() + "_pid"), intent.getStringExtra(String.class.getName() + "_source")
                        , intent.getParcelableExtra(ResultReceiver.class.getName() + "_receiver"));
                break;
        }
    }
}
