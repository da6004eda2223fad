/*
 * Decides, each time a safe-box page comes back, whether the user must unlock again. onPause
 * stamps the time. onResume locks at once after a long absence; otherwise it asks the server on a
 * worker thread whether the token still holds, and hands any server error to SecondPwdErrorHandler
 * on the main thread.
 */
package com.baidu.netdisk.ui.secondpwd;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

import java.lang.ref.WeakReference;

/**
 * 安全箱页面的上锁：离开页面超过 LOCK_AFTER_MILLIS 后回来即上锁并打开解锁页；
 * 时间未到时向服务器确认解锁仍有效，服务器已上锁（解锁过期）时同样打开解锁页。
 * 从未解锁时不打开，由进入安全箱的入口负责解锁
 */
public class DefaultSecondPwdLockManager extends SecondPwdLockManager {

    private static final String TAG = "SecondPwdLockManager";

    /** 离开安全箱页面这么久后重新上锁 */
    static final long LOCK_AFTER_MILLIS = 5 * 60 * 1000L;

    private final ISecondPwdType mType;

    /**
     * Error handling opens activities, so it is posted to the main thread through this handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** 上次离开页面的时刻，0 为未离开过 */
    private long mPauseTime;

    public DefaultSecondPwdLockManager(ISecondPwdType type) {
        mType = type;
    }

    @Override
    public void onPause() {
        mPauseTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onResume(Activity activity) {
        final String token = SecondPwdSession.getToken();
        if (token == null) {
            return;
        }
        // A resume with no recorded pause counts as zero time away. Example: a pause at 100000 ms
        // and a resume at 400000 ms give 300000, which equals LOCK_AFTER_MILLIS, so the page
        // locks.
        long away = mPauseTime == 0 ? 0 : SystemClock.elapsedRealtime() - mPauseTime;
        // The stamp is reset so that a later resume without a new pause is not measured from it.
        mPauseTime = 0;
        if (away >= LOCK_AFTER_MILLIS) {
            NetDiskLog.d(TAG, "from " + mType.getFromType() + " away " + away + "ms, lock");
            SecondPwdErrorHandler.handleError(activity, SecondPwdErrorHandler.ERROR_LOCKED);
            return;
        }
        // The worker thread holds the activity only weakly. A cleared reference reaches
        // handleError as null, and handleError then does nothing.
        final WeakReference<Activity> ref = new WeakReference<>(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new SecondPwdApi().check(token);
                } catch (final RemoteException e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 期间已重新解锁的不再上锁
                            if (token.equals(SecondPwdSession.getToken())) {
                                SecondPwdErrorHandler.handleError(ref.get(), e.getErrorCode());
                            }
                        }
                    });
                } catch (Exception e) {
                    // Failures other than a server error are only logged and leave the page as it
                    // is.
                    NetDiskLog.w(TAG, "unlock not checked", e);
                }
            }
        }, "safebox-check").start();
    }
}
