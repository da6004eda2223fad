/*
 * Runs a version check on a background thread and delivers its outcome on the main thread, through
 * a ResultReceiver bound to the main looper, to each caller still waiting. mWaiting is the state
 * shared by three parts: checkUpdate adds the caller, the receiver removes it before delivering,
 * and cancelCheckUpdate removes it early so the result is dropped. showUpdateDialog stands apart;
 * callers pass it the Version they received.
 */
package com.baidu.netdisk.ui.versionupdate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.versionupdate.io.model.Version;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 版本更新：向服务器查询最新版本，结果在主线程交给 ICheckUpdateResult（1 成功，Version 在
 * "com.baidu.netdisk.RESULT"；2 失败，错误码在 "com.baidu.netdisk.ERROR"）；取消后不再回调。
 * 发现新版本时由调用方决定是否弹出更新对话框
 */
public class VersionUpdateHelper implements IUpdateHelper {

    private static final String TAG = "VersionUpdateHelper";

    private static VersionUpdateHelper sInstance;

    /** 等待结果的调用方，取消的不在其中 */
    private final Set<ICheckUpdateResult> mWaiting =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<ICheckUpdateResult, Boolean>()));

    /**
     * Created lazily on the first call; synchronized so two threads cannot create two instances
     * with separate waiting sets.
     */
    public static synchronized VersionUpdateHelper getInstance() {
        if (sInstance == null) {
            sInstance = new VersionUpdateHelper();
        }
        return sInstance;
    }

    @Override
    public void checkUpdate(final ICheckUpdateResult result, Context context) {
        // Without a listener there is nothing to deliver to, so no request is made.
        if (result == null) {
            return;
        }
        // Weak keys let a caller that is otherwise unreachable drop out without cancelling. The
        // set is synchronized because checkUpdate, the main-thread receiver and cancelCheckUpdate
        // may touch it from different threads.
        mWaiting.add(result);
        final ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // remove returns true only once per waiting entry, so a cancelled caller gets
                // nothing. If the same listener starts two checks before either ends, only the
                // first result to arrive is delivered.
                if (mWaiting.remove(result)) {
                    result.receiveResult(resultCode, resultData);
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle data = new Bundle();
                    // Success sends code 1 with the Version under the RESULT key.
                    data.putParcelable("com.baidu.netdisk.RESULT", new VersionUpdateApi().getLatestVersion());
                    receiver.send(1, data);
                } catch (RemoteException e) {
                    BaseServiceHelper.sendRemoteError(e, receiver);
                } catch (IOException e) {
                    BaseServiceHelper.sendNetworkError(e, receiver);
                } catch (Exception e) {
                    // Failures other than remote and network ones are logged and reported as code
                    // 2 with an empty Bundle, so the ERROR key is absent in that case.
                    NetDiskLog.w(TAG, "version check failed", e);
                    receiver.send(2, new Bundle());
                }
            }
        }, "version-update").start();
    }

    @Override
    public void cancelCheckUpdate(ICheckUpdateResult result) {
        mWaiting.remove(result);
    }

    /**
     * 新版本提示：更新打开应用市场的详情页；强制更新时不能关闭
     */
    @Override
    public void showUpdateDialog(final Activity activity, Version version) {
        if (activity == null || activity.isFinishing() || version == null) {
            return;
        }
        // Only forceUpdate 1 forces the update; 0 or any other value lets the user close the
        // dialog.
        boolean force = version.forceUpdate == 1;
        DialogBuilder builder = new DialogBuilder();
        // A forced dialog cannot be cancelled and gets no cancel button (null is passed to build),
        // so the update action is the only way out.
        builder.setCancelable(!force);
        builder.setDialogCtrListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                // Opens the market details page for this app's own package; if no app can handle
                // market URIs, the exception is logged instead of crashing.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName()));
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    NetDiskLog.w(TAG, "no app market", e);
                }
            }

            @Override
            public void onCancelBtnClick() {
            }
        });
        builder.build(activity, activity.getString(R.string.version_update_title, version.version),
                activity.getString(R.string.version_update_content),
                activity.getString(R.string.version_update_ok),
                force ? null : activity.getString(R.string.version_update_cancel));
    }
}
