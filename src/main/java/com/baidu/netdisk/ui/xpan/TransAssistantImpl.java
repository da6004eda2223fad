/*
 * Each ITransAssistant call becomes an asynchronous service request. A method first checks
 * connectivity where it does so, then builds an intent with BaseServiceHelper.createServiceIntent
 * carrying bduss, uid and the receiver. It sets an action string naming the operation, adds
 * service type 55 and the call's own extras, and passes the intent to startService. When offline,
 * the check sends result code 2 with a network-error flag to the receiver, if there is one, and
 * the method returns without starting the service. getTransList and getTransSendList skip the
 * check and always start the service.
 */
package com.baidu.netdisk.ui.xpan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.xpan.ITransAssistant;
import com.baidu.netdisk.xpan.io.parser.transmission.model.CreateTransTaskBean;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransTaskResponse;

public class TransAssistantImpl implements ITransAssistant {

    @Override
    public void createTransTask(@NonNull Context context, @Nullable ResultReceiver receiver, @NonNull String bduss, @NonNull String uid,
                                @NonNull CreateTransTaskBean transBean) {
        // The bundle is built before the check so that, when offline, the receiver gets the op
        // code in the same bundle as the network-error flag.
        Bundle errorExtra = new Bundle();
        errorExtra.putInt("com.baidu.netdisk.xpan.EXTRA_OP_TYPE", transBean.opCode);
        // If offline, the method stops here and no intent is sent.
        if (!checkNetworkReportingError(context, receiver, errorExtra)) {
            return;
        }

        // Every method here sends the same service type 55. The action string is what tells the
        // operations apart.
        int type = 55;
        Intent intent = BaseServiceHelper.createServiceIntent(context, bduss, uid, receiver)
                .setAction("com.baidu.netdisk.xpan.CREATE_TRANS_TASK")
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", type)
                .putExtra("com.baidu.netdisk.xpan.EXTRA_TRANS_TASK", transBean);
        // startService returns immediately; the work runs later in the service, so this method has
        // no result of its own.
        context.startService(intent);
    }

    @Override
    public void verifyTransTask(@NonNull Context context, @Nullable ResultReceiver receiver, @NonNull String bduss, @NonNull String uid, @NonNull String uuid) {
        // Unlike createTransTask, an offline failure here sends only the error flag, with no op
        // type.
        if (!isNetworkAvailable(context, receiver)) return;

        int type = 55;
        Intent intent = BaseServiceHelper.createServiceIntent(context, bduss, uid, receiver)
                .setAction("com.baidu.netdisk.xpan.VERIFY_TRANS_TASK")
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", type)
                .putExtra("com.baidu.netdisk.xpan.EXTRA_UUID", uuid);
        context.startService(intent);
    }

    @Override
    public void sendTransFiles(@NonNull Context context, @Nullable ResultReceiver receiver,
                               @NonNull String bduss, @NonNull String uid, @NonNull String uuid,
                               @NonNull String fileArray, @NonNull String transId) {
        // fileArray and transId are strings that go into the intent unparsed.
        if (!isNetworkAvailable(context, receiver)) return;

        int type = 55;
        Intent intent = BaseServiceHelper.createServiceIntent(context, bduss, uid, receiver)
                .setAction("com.baidu.netdisk.xpan.SEND_TRANS_FILES")
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", type)
                .putExtra("com.baidu.netdisk.xpan.EXTRA_UUID", uuid)
                .putExtra("com.baidu.netdisk.xpan.EXTRA_FILE", fileArray)
                .putExtra("com.baidu.netdisk.xpan.EXTRA_TRANS_ID", transId);
        context.startService(intent);
    }

    @Override
    public void getTransList(@NonNull Context context, @Nullable ResultReceiver receiver, @NonNull String bduss, @NonNull String uid, int start, int limit, int opType) {
        // There is no network check here, so when offline the request still goes to the service
        // and this class sends no code-2 error.
        int type = 55;
        Intent intent = BaseServiceHelper.createServiceIntent(context, bduss, uid, receiver)
                .setAction("com.baidu.netdisk.xpan.GET_TRANS_LIST")
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", type)
                .putExtra("com.baidu.netdisk.xpan.extra.START", start)
                .putExtra("com.baidu.netdisk.xpan.extra.LIMIT", limit)
                .putExtra("com.baidu.netdisk.xpan.EXTRA_OP_TYPE", opType);
        context.startService(intent);
    }

    @Override
    public void getTransSendList(@NonNull Context context, @Nullable ResultReceiver receiver, @NonNull String bduss, @NonNull String uid, int start, int limit) {
        // Like getTransList, this skips the connectivity check.
        int type = 55;
        Intent intent = BaseServiceHelper.createServiceIntent(context, bduss, uid, receiver)
                .setAction("com.baidu.netdisk.xpan.GET_TRANS_SEND_LIST")
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", type)
                .putExtra("com.baidu.netdisk.xpan.extra.START", start)
                .putExtra("com.baidu.netdisk.xpan.extra.LIMIT", limit);
        context.startService(intent);
    }

    @Override
    public void getTransDetail(@NonNull Context context, @Nullable ResultReceiver receiver, @NonNull String bduss, @NonNull String uid, int start, int limit, @Nullable String uuid) {
        // uuid may be null; the extra is then stored with a null value.
        if (!isNetworkAvailable(context, receiver)) return;

        int type = 55;
        Intent intent = BaseServiceHelper.createServiceIntent(context, bduss, uid, receiver)
                .setAction("com.baidu.netdisk.xpan.GET_TRANS_DETAIL")
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", type)
                .putExtra("com.baidu.netdisk.xpan.extra.START", start)
                .putExtra("com.baidu.netdisk.xpan.extra.LIMIT", limit)
                .putExtra("com.baidu.netdisk.xpan.EXTRA_UUID", uuid);

        context.startService(intent);
    }

    @Override
    public void getTransItemDetail(@NonNull Context context, @Nullable ResultReceiver receiver, @NonNull String bduss, @NonNull String uid, int start, int limit, @Nullable String uuid, @NonNull String transId, @Nullable String fsId, int opType, String uk) {
        // uuid and fsId may be null and are put into the intent as they are, next to the paging
        // values, transId, op type and uk.
        if (!isNetworkAvailable(context, receiver)) return;

        int type = 55;
        Intent intent = BaseServiceHelper.createServiceIntent(context, bduss, uid, receiver)
                .setAction("com.baidu.netdisk.xpan.GET_TRANS_ITEM_DETAIL")
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", type)
                .putExtra("com.baidu.netdisk.xpan.extra.START", start)
                .putExtra("com.baidu.netdisk.xpan.extra.LIMIT", limit)
                .putExtra("com.baidu.netdisk.xpan.EXTRA_UUID", uuid)
                .putExtra("com.baidu.netdisk.xpan.EXTRA_TRANS_ID", transId)
                .putExtra("com.baidu.netdisk.xpan.extra.FS_ID", fsId)
                .putExtra("com.baidu.netdisk.xpan.EXTRA_OP_TYPE", opType)
                .putExtra("com.baidu.netdisk.xpan.EXTRA_TRANS_ITEM_UK", uk);

        context.startService(intent);

    }

    @Override
    public void generateTransPcode(@NonNull Context context, @Nullable ResultReceiver receiver, @NonNull String bduss, @NonNull String uid, @NonNull String path) {
        if (!isNetworkAvailable(context, receiver)) return;

        int type = 55;
        Intent intent = BaseServiceHelper.createServiceIntent(context, bduss, uid, receiver)
                .setAction("com.baidu.netdisk.xpan.GENERATE_TRANS_PCODE")
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", type)
                .putExtra("com.baidu.netdisk.xpan.EXTRA_PATH", path);
        context.startService(intent);
    }

    @Override
    public void saveTransQrcode(@NonNull Context context, @Nullable ResultReceiver receiver, @NonNull String bduss, @NonNull String uid, @NonNull TransTaskResponse response, @NonNull CreateTransTaskBean bean) {
        // Both the response and the original CreateTransTaskBean go into the intent, so the
        // service gets the created task and its request together.
        if (!isNetworkAvailable(context, receiver)) return;

        int type = 55;
        Intent intent = BaseServiceHelper.createServiceIntent(context, bduss, uid, receiver)
                .setAction("com.baidu.netdisk.xpan.SAVE_TRANS_QRCODE")
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", type)
                .putExtra("com.baidu.netdisk.xpan.EXTRA_PATH", response)
                .putExtra("com.baidu.netdisk.xpan.EXTRA_TRANS_TASK", bean);
        context.startService(intent);
    }

    @Override
    public void getTransTotalMsg(@NonNull Context context, @Nullable ResultReceiver receiver, @NonNull String bduss, @NonNull String uid) {
        // Beyond what createServiceIntent adds, this request carries only the service type.
        if (!isNetworkAvailable(context, receiver)) return;

        int type = 55;
        Intent intent = BaseServiceHelper.createServiceIntent(context, bduss, uid, receiver)
                .setAction("com.baidu.netdisk.xpan.GET_TRANS_TOTAL_MSG")
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", type);

        context.startService(intent);
    }

    @Override
    public void copyTransTasks(@NonNull Context context, @Nullable ResultReceiver receiver, @NonNull String bduss, @NonNull String uid, @NonNull String uuid, @NonNull String path, @NonNull String transTasks) {
        if (!isNetworkAvailable(context, receiver)) return;
        int type = 55;
        // transTasks is a string stored under the same extra key that createTransTask uses for a
        // CreateTransTaskBean; the action tells the two apart.
        Intent intent = BaseServiceHelper.createServiceIntent(context, bduss, uid, receiver)
                .setAction("com.baidu.netdisk.xpan.COPY_TRANS_TASKS")
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", type)
                .putExtra("com.baidu.netdisk.xpan.EXTRA_UUID", uuid)
                .putExtra("com.baidu.netdisk.xpan.EXTRA_PATH", path)
                .putExtra("com.baidu.netdisk.xpan.EXTRA_TRANS_TASK", transTasks);

        context.startService(intent);
    }

    // When offline, reports a network error to the receiver with result code 2
    private boolean isNetworkAvailable(@NonNull Context context, @Nullable ResultReceiver receiver) {
        // A new NetworkChecker is built on every call, so each request checks the current
        // connection state.
        NetworkChecker checker = new NetworkChecker(context.getApplicationContext());
        if (checker.isConnected()) {
            return true;
        }
        // With a null receiver, the failure is silent, but the caller still returns because false
        // is returned.
        if (receiver != null) {
            // The bundle is sized for its single entry, the error flag.
            Bundle errorBund = new Bundle(1);
            errorBund.putBoolean("com.baidu.netdisk.ERROR_NETWORK", true);
            receiver.send(2, errorBund);
        }
        return false;
    }

    // Same as above, but adds the error flag to the given extras
    private boolean checkNetworkReportingError(@NonNull Context context, @Nullable ResultReceiver receiver, Bundle extra) {
        // Unlike isNetworkAvailable, this writes the flag into the caller's bundle, so any extras
        // already there, such as the op type, reach the receiver too.
        NetworkChecker checker = new NetworkChecker(context.getApplicationContext());
        if (checker.isConnected()) {
            return true;
        }
        if (receiver != null) {
            extra.putBoolean("com.baidu.netdisk.ERROR_NETWORK", true);
            receiver.send(2, extra);
        }
        return false;
    }
}
