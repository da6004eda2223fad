/*
 * Declares three ways to start an AI app for an account; each takes a Context, an optional
 * ResultReceiver and non-null accessToken and userId, and returns nothing.
 */
package com.baidu.netdisk.xpan;

import android.content.Context;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface IAiApps {

    void launchAiAppSession(Context context, @Nullable ResultReceiver receiver, @NonNull String accessToken,
                            @NonNull String userId, int aiAppId, int version);

    void launchAiAppTask(Context context, @Nullable ResultReceiver receiver, @NonNull String accessToken,
                         @NonNull String userId, int requestId, int aiAppId);

    /**
     * Names the app by a String appid, with uk and params also required, instead of the int
     * aiAppId the other two take.
     */
    void openAiAppWithParams(Context context, @Nullable ResultReceiver receiver, @NonNull String accessToken,
                             @NonNull String userId, @NonNull String uk, @NonNull String appid,
                             @NonNull String params);
}
