/*
 * Sends feed-category requests to TradeService as started-service intents instead of doing the
 * work in the caller. Each method sets an action string, adds FeedCategoryService's simple name as
 * the intent category, and stores its arguments under keys built from a type name plus a suffix.
 * FeedCategoryService.onHandle reads back the same action strings and keys, so both sides must
 * change together.
 */
package com.baidu.netdisk.tradeplatform.feed.model.api;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.tradeplatform.service.TradeService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FeedCategoryManager implements IFeedCategory {
    @Override
    public void getFeedCategory(@NotNull Context context, @Nullable ResultReceiver receiver) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.feed.model.api.ACTION_GETFEEDCATEGORY");
        intent.addCategory(FeedCategoryService.class.getSimpleName());
        // A null receiver is stored as a null extra, and the service then passes that null on to
        // the job.
        intent.putExtra(ResultReceiver.class.getName() + "_receiver", receiver);
        context.startService(intent);
    }

    @Override
    public void obtainPrivilegeCard(@NotNull Context context, @NotNull String pid, @NotNull String source, @Nullable ResultReceiver receiver) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.feed.model.api.ACTION_OBTAINPRIVILEGECARD");
        intent.addCategory(FeedCategoryService.class.getSimpleName());
        intent.putExtra(String.class.getName() + "_pid", pid);
        intent.putExtra(String.class.getName() + "_source", source);
        intent.putExtra(ResultReceiver.class.getName() + "_receiver", receiver);
        context.startService(intent);
    }
}
