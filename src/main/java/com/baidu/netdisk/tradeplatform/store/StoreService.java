/*
 * Receives the store Intents built by StoreManager and turns each one into a background job.
 * onHandle matches the action, unpacks the extras and calls the matching IStore method on this
 * object. Each method wraps its arguments in a job and hands it to the shared PriorityScheduler
 * through addJobWithConcurrent. No request work runs on the calling thread, and results reach
 * callers only through the ResultReceiver the job was given.
 */
package com.baidu.netdisk.tradeplatform.store;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.kotlin.job.PriorityScheduler;
import com.baidu.netdisk.kotlin.service.IHandlable;
import com.baidu.netdisk.tradeplatform.store.job.ListStoreJob;
import com.baidu.netdisk.tradeplatform.store.job.ListStoreProductJob;
import com.baidu.netdisk.tradeplatform.store.job.SearchShopJob;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @description 商城-服务
 */
public final class StoreService implements IHandlable<IStore>, IStore {

    /**
     * The scheduler is passed in by the owner, so every job from this service joins that
     * scheduler's queue.
     */
    @NotNull
    private final PriorityScheduler mScheduler;

    public StoreService(@NotNull PriorityScheduler scheduler) {
        mScheduler = scheduler;
    }

    /**
     * Returns as soon as the job is queued; the job carries the caller's context and receiver.
     */
    @Override
    public void listStore(@NotNull Context context, @Nullable ResultReceiver resultReceiver, int start, @Nullable String from) {
        mScheduler.addJobWithConcurrent(new ListStoreJob(context, resultReceiver, start, from));
    }

    @Override
    public void listStoreProduct(@NotNull Context context, @Nullable ResultReceiver resultReceiver, @NotNull String id, int start, @Nullable String pOrigin) {
        mScheduler.addJobWithConcurrent(new ListStoreProductJob(context, resultReceiver, id, start, pOrigin));
    }

    @Override
    public void searchShop(@NotNull Context context, @Nullable ResultReceiver resultReceiver, @NotNull String keyWord, int start, @Nullable String pOrigin) {
        mScheduler.addJobWithConcurrent(new SearchShopJob(context, resultReceiver, keyWord, start, pOrigin));
    }

    @Override
    public void onHandle(@NotNull Context context, @NotNull Intent intent) {
        // Returning on a null action is needed because a switch on a null String throws
        // NullPointerException.
        String action = intent.getAction();
        if (action == null) return;

        // An action matching none of the cases falls through the switch and does nothing.
        switch (action) {
            case "com.baidu.netdisk.tradeplatform.store.ACTION_LISTSTORE":
                // A missing receiver extra yields null, which the Nullable parameter accepts, and
                // a missing "int_start" falls back to 0.
                listStore(context,
                        intent.<ResultReceiver>getParcelableExtra("android.os.ResultReceiver_resultReceiver"),
                        intent.getIntExtra("int_start", 0),
                        intent.getStringExtra("java.lang.String_storeListApiParamFrom"));
                break;
            case "com.baidu.netdisk.tradeplatform.store.ACTION_LISTSTOREPRODUCT":
                // These keys must match those StoreManager.listStoreProduct writes, including
                // "java.lang.String_sid" for the store id.
                listStoreProduct(context,
                        intent.<ResultReceiver>getParcelableExtra("android.os.ResultReceiver_resultReceiver"),
                        intent.getStringExtra("java.lang.String_sid"),
                        intent.getIntExtra("int_start", 0),
                        intent.getStringExtra("java.lang.String_pOrigin"));
                break;
            case "com.baidu.netdisk.tradeplatform.store.ACTION_SEARCHSHOP":
                // pOrigin for a search is read from "java.lang.String_from", the key
                // StoreManager.searchShop writes it under.
                searchShop(context,
                        intent.<ResultReceiver>getParcelableExtra("android.os.ResultReceiver_resultReceiver"),
                        intent.getStringExtra("java.lang.String_keyWord"),
                        intent.getIntExtra("int_start", 0),
                        intent.getStringExtra("java.lang.String_from"));
                break;
        }
    }
}
