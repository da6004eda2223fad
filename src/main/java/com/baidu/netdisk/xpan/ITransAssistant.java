/*
 * Declares the calls for transfer tasks: creating and verifying one, sending files under it,
 * listing tasks and their details, generating a pcode, saving a QR code, and copying tasks to a
 * path. Each method returns nothing, and bduss and uid carry no nullness annotation, unlike the
 * @NonNull task arguments beside them.
 */
package com.baidu.netdisk.xpan;

import android.content.Context;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.xpan.io.parser.transmission.model.CreateTransTaskBean;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransTaskResponse;

/**
 * Every method takes a nullable ResultReceiver plus the bduss and uid of the acting account.
 */
public interface ITransAssistant {

    /**
     * The bean's opCode goes back with an offline error, so the caller knows which operation
     * failed.
     */
    void createTransTask(@NonNull Context context, @Nullable ResultReceiver receiver,
                         String bduss, String uid, @NonNull CreateTransTaskBean transBean);

    /**
     * Identifies the task by uuid alone, and that uuid must be non-null.
     */
    void verifyTransTask(@NonNull Context context, @Nullable ResultReceiver receiver,
                         String bduss, String uid, @NonNull String uuid);

    /**
     * fileArray and transId are passed on as they are.
     */
    void sendTransFiles(@NonNull Context context, @Nullable ResultReceiver receiver,
                        String bduss, String uid, @NonNull String uuid,
                        @NonNull String fileArray, @NonNull String transId);

    /**
     * Pages through results with start and limit, and takes the same arguments as getTransSendList
     * plus opType.
     */
    void getTransList(@NonNull Context context, @Nullable ResultReceiver receiver,
                      String bduss, String uid, int start, int limit, int opType);

    void getTransSendList(@NonNull Context context, @Nullable ResultReceiver receiver,
                          String bduss, String uid, int start, int limit);

    void getTransDetail(@NonNull Context context, @Nullable ResultReceiver receiver,
                        String bduss, String uid, int start, int limit, @Nullable String uuid);

    /**
     * transId must be non-null while uuid and fsId may be null; uk has no annotation.
     */
    void getTransItemDetail(@NonNull Context context, @Nullable ResultReceiver receiver,
                            String bduss, String uid, int start, int limit, @Nullable String uuid,
                            @NonNull String transId, @Nullable String fsId, int opType, String uk);

    void generateTransPcode(@NonNull Context context, @Nullable ResultReceiver receiver,
                            String bduss, String uid, @NonNull String path);

    /**
     * Needs both a non-null TransTaskResponse and a non-null CreateTransTaskBean.
     */
    void saveTransQrcode(@NonNull Context context, @Nullable ResultReceiver receiver,
                         String bduss, String uid, @NonNull TransTaskResponse response,
                         @NonNull CreateTransTaskBean bean);

    /**
     * Takes nothing beyond the context, the receiver and the account arguments.
     */
    void getTransTotalMsg(@NonNull Context context, @Nullable ResultReceiver receiver,
                          String bduss, String uid);

    /**
     * uuid, path and transTasks are all non-null, and transTasks is a single String, not a list.
     */
    void copyTransTasks(@NonNull Context context, @Nullable ResultReceiver receiver,
                        String bduss, String uid, @NonNull String uuid,
                        @NonNull String path, @NonNull String transTasks);
}
