package com.baidu.netdisk.xpan;

import android.content.Context;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.xpan.io.parser.transmission.model.CreateTransTaskBean;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransTaskResponse;

/**
 * Every method takes a nullable ResultReceiver plus a non-null token and user id for the acting
 * account.
 */
public interface ITransAssistant {

    /**
     * The parameter named ctime is the TransTaskResponse and resultJsonObj is the
     * CreateTransTaskBean. Keep this order when calling.
     */
    void updateTransTask(@NonNull Context context, @Nullable ResultReceiver receiver,
                         @NonNull String accessToken, @NonNull String userId, @NonNull TransTaskResponse ctime,
                         @NonNull CreateTransTaskBean resultJsonObj);

    void submitTransTask(@NonNull Context context, @Nullable ResultReceiver receiver,
                         @NonNull String accessToken, @NonNull String userId, @NonNull CreateTransTaskBean createTransTaskBean);

    /**
     * filePaths and sharePassword may be null, but extra must not be. pdata carries no annotation.
     */
    void createTransWithOptions(@NonNull Context context, @Nullable ResultReceiver receiver,
                                @NonNull String accessToken, @NonNull String userId, int expireTime,
                                int maxAccessLimit, @Nullable String filePaths, @NonNull String extra, @Nullable String sharePassword,
                                int createType, String pdata);

    void addTransReceiver(@NonNull Context context, @Nullable ResultReceiver receiver,
                          @NonNull String accessToken, @NonNull String userId, @NonNull String localId,
                          @NonNull String receiverId, @NonNull String type);

    void removeTransReceiver(@NonNull Context context, @Nullable ResultReceiver receiver,
                             @NonNull String accessToken, @NonNull String userId,
                             @NonNull String localId, @NonNull String receiverId, @NonNull String type);

    void queryTransStatus(@NonNull Context context, @Nullable ResultReceiver receiver,
                          @NonNull String accessToken, @NonNull String userId);

    /**
     * start and limit are passed as plain ints. No range is checked here.
     */
    void listTransTasks(@NonNull Context context, @Nullable ResultReceiver receiver,
                        @NonNull String accessToken, @NonNull String userId, int start, int limit);

    void startTransfer(@NonNull Context context, @Nullable ResultReceiver receiver,
                       @NonNull String accessToken, @NonNull String userId,
                       @NonNull String operateDeviceId);

    void stopTransfer(@NonNull Context context, @Nullable ResultReceiver receiver,
                      @NonNull String accessToken, @NonNull String userId,
                      @NonNull String operateDeviceId);

    /**
     * tid and uid are ints, and flag selects the resume behaviour.
     */
    void resumeTransTask(@NonNull Context context, @Nullable ResultReceiver receiver, @NonNull String accessToken, @NonNull String userId, int tid, int uid, int flag);

    /**
     * Unlike resumeTransTask, the last argument is a nullable String isFiles, not an int flag.
     */
    void cancelTransTask(@NonNull Context context, @Nullable ResultReceiver receiver, @NonNull String accessToken, @NonNull String userId, int tid, int uid, @Nullable String isFiles);
}
