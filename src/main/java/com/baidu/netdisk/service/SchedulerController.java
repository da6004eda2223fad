/*
 * Keeps two flags, inited and running, and after each change brings the service's foreground state
 * in line with them; every public method is synchronized on the controller. init must come first:
 * restart, reset and destroy do nothing until it has run, and destroy turns them off again until
 * the next init. updateForeground puts the service in the foreground with an ongoing transfer
 * notification only while running and with at least one kind of transfer active, and takes it out
 * otherwise.
 */
package com.baidu.netdisk.service;

import android.app.Notification;
import android.content.Context;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.minosagent.IMinosAgent;
import com.baidu.netdisk.transfer.probationary.IProbationary;
import com.baidu.netdisk.transfer.transmitter.p2p.P2PSdk;
import com.baidu.netdisk.util.ActivityUtils;

/**
 * 调度控制器：传输调度的运行状态。运行中且服务还有未完成的传输任务时，服务以传输通知留在前台；
 * 停下（断网、存储卸下、重置）或没有任务时退出前台。
 */
public class SchedulerController {

    private static final String TAG = "SchedulerController";

    private Context mContext;

    private ITaskActivable mTaskActivable;

    private boolean mInited;

    private boolean mRunning;

    /**
     * 开始调度；之后 restart/reset 才起作用
     */
    public synchronized void init(Context context, IProbationary probationary, P2PSdk p2pSdk,
                                  IMinosAgent minosAgent, ITaskActivable taskActivable) {
        // The application context is kept, so the controller does not hold on to a shorter-lived
        // context.
        mContext = context.getApplicationContext();
        mTaskActivable = taskActivable;
        mInited = true;
        mRunning = true;
        NetDiskLog.d(TAG, "init");
        updateForeground();
    }

    public synchronized boolean isInited() {
        return mInited;
    }

    /**
     * 重新开始调度
     */
    public synchronized void restart() {
        if (!mInited) {
            return;
        }
        mRunning = true;
        updateForeground();
    }

    /**
     * 停下调度；restartNow 为 true 时随即重新开始
     */
    public synchronized void reset(boolean restartNow) {
        if (!mInited) {
            return;
        }
        // With restartNow false, scheduling stays stopped and the service leaves the foreground
        // even while transfers are active; true behaves like restart.
        mRunning = restartNow;
        updateForeground();
    }

    /**
     * 彻底停掉调度，直到再次 init
     */
    public synchronized void destroy() {
        if (!mInited) {
            return;
        }
        // running is cleared before the update, so the service leaves the foreground even if
        // transfers are still active.
        mRunning = false;
        updateForeground();
        mInited = false;
    }

    /**
     * 服务销毁时：停掉调度并放开服务
     */
    public synchronized void release(Context context) {
        // destroy runs while the service is still held, so it can take the service out of the
        // foreground; once the fields are cleared, later updates return early.
        destroy();
        mTaskActivable = null;
        mContext = null;
    }

    private void updateForeground() {
        // Without a service, before init or after release, nothing happens.
        ITaskActivable activable = mTaskActivable;
        if (activable == null) {
            return;
        }
        // The checks short-circuit, so once one kind of transfer reports active, the later ones
        // are not asked.
        boolean active = activable.hasActiveDownloadTask() || activable.hasActiveUpload()
                || activable.hasActiveCloudDownload() || activable.hasActiveCloudP2pUpload()
                || activable.hasActiveAppBackupDownload();
        if (mRunning && active) {
            // A fresh notification is built on every update while running with active transfers.
            activable.startForegroundNotification(buildTransferNotification());
        } else {
            activable.stopForegroundNotification();
        }
    }

    private Notification buildTransferNotification() {
        return ActivityUtils.builder(mContext)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentTitle(mContext.getString(R.string.app_name))
                .setContentText(mContext.getString(R.string.notification_transfer_running))
                .setOngoing(true)
                .build();
    }
}
