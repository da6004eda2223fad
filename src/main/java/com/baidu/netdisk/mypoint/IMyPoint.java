package com.baidu.netdisk.mypoint;

import android.content.Context;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The account's points: the balance, and spending points on an offer. Results come back through
 * the receiver (1 success with a MyPointResponse in RESULT, 2 failure).
 */
public interface IMyPoint {

    void queryMyPoint(@NonNull Context context, @Nullable ResultReceiver receiver, @NonNull String bduss,
                      @NonNull String uid);

    /**
     * Spends points for the request the offer gave (requestId).
     */
    void consumePoint(@NonNull Context context, @Nullable ResultReceiver receiver, @NonNull String bduss,
                      @NonNull String uid, int points, int requestId);
}
