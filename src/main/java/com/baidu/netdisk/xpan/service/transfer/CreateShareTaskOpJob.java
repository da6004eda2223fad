/*
 * Creates a share transfer task on the server and, depending on the op code in the request bean,
 * returns the task, a checkTransTask result or a generated p-code to the ResultReceiver. The
 * constructor fixes the op code, builds one TransmissionApi client and prepares mBundle with the
 * op type and channel. performExecute dispatches on opCode, and each handler first calls
 * createTask. Every handler reply and every error path sends that same bundle, so any result the
 * receiver gets carries the op type and channel.
 */
package com.baidu.netdisk.xpan.service.transfer;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.io.transmission.TransmissionApi;
import com.baidu.netdisk.xpan.io.parser.transmission.model.CreateTransTaskBean;
import com.baidu.netdisk.xpan.io.parser.transmission.model.GeneratePCodeResponse;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransPDataBean;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransTaskResponse;
import com.google.gson.Gson;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * 异步创建/获取分享信息
 */
public class CreateShareTaskOpJob extends BaseReportJob {

    private static final String TAG = "CreateShareTaskOpJob";

    private final int opCode;
    private final ResultReceiver mReceiver;
    private final String mBduss;
    private final String mUid;
    private final CreateTransTaskBean taskBean;
    private Bundle mBundle;
    private TransmissionApi transClient;

    public CreateShareTaskOpJob(ResultReceiver receiver, String bduss, String uid, @Nullable CreateTransTaskBean bean) {
        super(TAG);
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        // A null bean is replaced with new CreateTransTaskBean(0), so later reads of its fields do
        // not hit null.
        taskBean = (bean == null ? new CreateTransTaskBean(0) : bean);
        opCode = taskBean.opCode;
        transClient = new TransmissionApi(mBduss, mUid);
        // Built last because it reads opCode and taskBean, which must already be set.
        mBundle = buildBundle();
    }

    @Override
    protected void performExecute() throws Exception {
        try {
            // Code 1 goes to handleQrCode and 2 to handlePCode, while 0 and 3 to 5 only create the
            // task; any other code sends nothing to the receiver.
            switch (opCode) {
                case 1:
                    handleQrCode();
                    break;
                case 2:
                    handlePCode();
                    break;
                case 0:
                case 3:
                case 4:
                case 5:
                    handleDefault();
                    break;
                default:
                    // 未知操作类型不处理
                    break;
            }
        } catch (IOException e) {
            BaseServiceHelper.sendError(e, mReceiver, mBundle, true);
            Logger2.e(TAG, e.getMessage(), e);
        } catch (RemoteException e) {
            // A RemoteException raised by createTask for a nonzero errno lands here with the task
            // response already stored in mBundle.
            BaseServiceHelper.sendRemoteErrorWithBundle(e, mReceiver, mBundle);
            Logger2.e(TAG, e.getMessage(), e);
        } catch (Exception e) {
            mReceiver.send(2, mBundle);
            Logger2.e(TAG, e.getMessage(), e);
        }
    }

    private TransTaskResponse createTask() throws RemoteException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyManagementException, JSONException, KeyStoreException, IOException {
        TransTaskResponse task = transClient.createTransTask(taskBean.title,
                taskBean.period, taskBean.uidLimit, taskBean.channel, taskBean.ondup, taskBean.type);
        // Stored before the errno check, so both success and error replies carry the task
        // response.
        mBundle.putParcelable("com.baidu.netdisk.xpan.EXTRA_TRANS_TASK", task);
        // On a nonzero errno the response is also put under the result key and turned into a
        // RemoteException, which performExecute sends with mBundle through
        // sendRemoteErrorWithBundle.
        if (task.errno != 0) {
            mBundle.putParcelable("com.baidu.netdisk.RESULT", task);
            throw new RemoteException(task.errno, task.errmsg);
        }
        return task;
    }

    /**
     * Holds the keys shared by every reply; it is built once and then filled further by createTask
     * and the handlers.
     */
    private Bundle buildBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("com.baidu.netdisk.xpan.EXTRA_OP_TYPE", opCode);
        bundle.putInt("com.baidu.netdisk.xpan.EXTRA_SHARE_CHANNEL", taskBean.channel);
        return bundle;
    }

    private void handleDefault() throws RemoteException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyManagementException, JSONException, KeyStoreException, IOException {
        TransTaskResponse task = createTask();
        Bundle bundle = mBundle;
        // Puts the task under the result key beside the copy createTask stored, then sends code 1.
        bundle.putParcelable("com.baidu.netdisk.RESULT", task);
        mReceiver.send(1, bundle);
    }

    private void handleQrCode() throws RemoteException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyManagementException, JSONException, KeyStoreException, IOException {
        TransTaskResponse task = createTask();
        // The pair's first value picks the code, with false giving 2 and true giving 1, and its
        // second value is sent as the result string in both cases.
        Pair<Boolean, String> result = transClient.checkTransTask(task.qrcodeUrl, taskBean);
        Bundle bundle = mBundle;
        if (!(result.first)) {
            mBundle.putString("com.baidu.netdisk.RESULT", result.second);
            mReceiver.send(2, mBundle);
        } else {
            bundle.putString("com.baidu.netdisk.RESULT", result.second);
            mReceiver.send(1, bundle);
        }
    }

    private void handlePCode() throws RemoteException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyManagementException, JSONException, KeyStoreException, IOException {
        Bundle bundle = mBundle;
        TransTaskResponse task = createTask();
        // The p-data combines the created task's surl and title with the user name from the
        // request bean, serialized by Gson into the JSON passed to generatePCode.
        TransPDataBean pDataBean = new TransPDataBean();
        pDataBean.surl = task.surl;
        pDataBean.title = task.title;
        pDataBean.userName = taskBean.userName;
        String pData = new Gson().toJson(pDataBean);
        GeneratePCodeResponse result = transClient.generatePCode(pData);
        // Without pCodeDataBean the reply is code 2, and the bundle still holds the task stored by
        // createTask.
        if (result.pCodeDataBean == null) {
            mReceiver.send(2, bundle);
        } else {
            bundle.putParcelable("com.baidu.netdisk.RESULT", result.pCodeDataBean);
            mReceiver.send(1, bundle);
        }
    }
}
