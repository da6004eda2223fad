/*
 * A bound service through which other apps register an ICallback and then receive results from
 * jobs run on the service's own scheduler. setCallback decrypts the request into CallbackParams,
 * checks its fields, the caller's uid and the package signature, then stores the callback keyed by
 * those params. ActionReceiver reads the callbacks through getCallback, and the scheduler, handler
 * and receivers created in onCreate feed jobs to mScheduler. onDestroy stops and unregisters what
 * onCreate started.
 */
package com.baidu.netdisk.open.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.netdisk.base.utils.HandlerUtils;
import com.baidu.netdisk.kernel.android.util.AndroidUtils.PackageUtils;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.kernel.util.codec.CodecUtils;
import com.baidu.netdisk.launch.encryption.RC4;
import com.baidu.netdisk.open.ICallback;
import com.baidu.netdisk.open.INetdiskManager;
import com.baidu.netdisk.open.service.job.AccountEventTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OpenService extends Service {
    private JobScheduler2 mScheduler;
    private TaskStateHandler handler;
    private BroadcastReceiver logoutReceiver;
    private BroadcastReceiver actionReceiver;
    /**
     * A concurrent map, because setCallback runs on binder threads while receivers read the map on
     * other threads.
     */
    private final ConcurrentHashMap<CallbackParams, ICallback> callbacks =
            new ConcurrentHashMap<CallbackParams, ICallback>();
    private final INetdiskManager.Stub binder = new INetdiskManager.Stub() {

        @Override
        public void setCallback(final ICallback callback, final String data) throws RemoteException {
            // Invalid input is only logged; the client gets no error back.
            if (callback == null || TextUtils.isEmpty(data)) {
                Logger2.d("OpenService", "setCallback参数不合法");
                return;
            }

            Logger2.d("OpenService", "mBinder:" + this);
            Logger2.d("OpenService", "content:" + data);
            // parseParams returns null on any decoding failure, and checkParams rejects null.
            CallbackParams params = parseParams(data);
            if (!checkParams(params)) {
                Logger2.d("OpenService", "setCallback参数不合法");
                return;
            }

            Logger2.d("OpenService", "params:" + params);
            // The first callback stored for equal params is kept; a later one is logged and
            // dropped.
            if (!callbacks.containsKey(params)) {
                callbacks.put(params, callback);
            } else {
                Logger2.w("OpenService", "之前的连接未退出！");
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        Logger2.d("OpenService", "onCreate()");

        // Registering with HandlerUtils lets TaskStateHandler receive the task state messages
        // (what 102, 103, 106) that it turns into jobs.
        handler = new TaskStateHandler(this);
        HandlerUtils.register(handler);

        mScheduler = new JobScheduler2();
        mScheduler.start();

        // 用于监听网盘退出登录
        LogoutReceiver logoutReceiver = new LogoutReceiver(this);
        // Passing a broadcast permission means only senders holding that permission can trigger
        // onLogout.
        registerReceiver(logoutReceiver, new IntentFilter("com.baidu.netdisk.ACTION_LOGOUT"),
                "com.baidu.netdisk.permission.BROADCAST", null);
        this.logoutReceiver = logoutReceiver;

        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("com.baidu.netdisk.action.PREVIEW");
        actionFilter.addAction("com.baidu.netdisk.action.QUERY_PREVIEW");
        actionFilter.addAction("com.baidu.netdisk.action.DOWNLOAD");
        actionFilter.addAction("com.baidu.netdisk.action.QUERY_DOWNLOAD");
        actionFilter.addAction("com.baidu.netdisk.action.UPLOAD");
        actionFilter.addAction("com.baidu.netdisk.action.QUERY_UPLOAD");
        actionFilter.addAction("com.baidu.netdisk.action.GET_DLINK");

        ActionReceiver actionReceiver = new ActionReceiver(this);
        // A local registration, so these actions arrive only from the same process, for example
        // via ActionReceiver.sendResult.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(
                actionReceiver, actionFilter);
        this.actionReceiver = actionReceiver;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        Logger2.d("OpenService", "onBind:mBinder=" + binder + ",intent=" + intent);
        return binder;
    }

    @Override
    public void onDestroy() {
        Logger2.d("OpenService", "onDestroy");

        HandlerUtils.unregister(handler);
        mScheduler.stop();

        unregisterReceiver(logoutReceiver);
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(actionReceiver);

        super.onDestroy();
    }

    /**
     * 验证app的合法性
     */
    private boolean checkParams(final CallbackParams params) {
        // All three fields must be non-empty before any signature check. In debug builds the demo
        // package skips verifySignature.
        if (params == null) {
            Logger2.d("OpenService", "params is null");
            return false;
        }
        if (TextUtils.isEmpty(params.signMD5)) {
            Logger2.d("OpenService", "signMD5 is null");
            return false;
        }
        if (TextUtils.isEmpty(params.packageName)) {
            Logger2.d("OpenService", "packageName is null");
            return false;
        }
        if (TextUtils.isEmpty(params.binderId)) {
            Logger2.d("OpenService", "binderId is null");
            return false;
        }

        if (Logger2.isDebug() && params.packageName.equals("com.baidu.netdisk.sdkdemo")) {
            return true;
        }
        return verifySignature(params.packageName, params.signMD5);
    }

    /**
     * 验证app签名唯一性
     *
     * @param packageName 包名
     * @return true 签名一致
     */
    private boolean verifySignature(final String packageName, String signMD5) {
        // The package name's uid must equal the binder calling uid, so a caller cannot claim
        // another app's package. This holds only while a binder call is in progress, as it is
        // inside setCallback. For example, package uid 10123 and calling uid 10123 go on to the
        // MD5 compare; 10123 against 10200 fails.
        int uid = PackageUtils.getUid(getApplicationContext(), packageName);
        Logger2.d("OpenService", "uid:" + uid);
        if (uid != Binder.getCallingUid()) {
            Logger2.d("OpenService", "应用包名对应的callingUid与传入的uid不符");
            return false;
        }
        String sign = PackageUtils.getSignMd5(getApplicationContext(), packageName);//MD5 sign
        Logger2.d("OpenService", sign);

        // signMD5 is non-empty by checkParams; a null installed sign makes equals return false.
        return signMD5.equals(sign);
    }

    public ICallback getCallback(final CallbackParams params) {
        return callbacks.get(params);
    }

    public Map<CallbackParams, ICallback> getCallbacks() {
        return callbacks;
    }

    JobScheduler2 getScheduler() {
        return mScheduler;
    }

    /**
     * 分发事件
     *
     * @param errorCode 错误码
     */
    void dispatchAccountEvent(int errorCode) {
        mScheduler.schedule(new AccountEventTask(this, errorCode));
    }

    private CallbackParams parseParams(final String content) {
        if (content == null) {
            return null;
        }

        try {
            // Reverses the client's CodecUtils and RC4 steps and reads the bytes as UTF-8. Any
            // failure other than bad JSON is ignored, and null is returned.
            String data = new String(new RC4().decrypt(CodecUtils.decode(content)), "UTF-8");
            Logger2.d("OpenService", "parseData:" + data);
            return new Gson().fromJson(data, CallbackParams.class);
        } catch (JsonSyntaxException e) {
            Logger2.d("OpenService", "数据格式错误");
        } catch (Exception e) {
        }
        return null;
    }
}
