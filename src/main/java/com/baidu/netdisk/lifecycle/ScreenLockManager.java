/*
 * Decides when to put the code-lock screen in front of a resumed page. Pause calls stamp a shared
 * last-active time, and resume calls compare against it. An exempt page, a resume within 2000 ms
 * of the last stamp, or a logged-out user is left alone. Otherwise, if the account has the code
 * lock turned on, the lock activity is started over the page. The lockPending flag links the two
 * calls, so both onResume and onPause must be forwarded for each activity for the timing to hold.
 */
package com.baidu.netdisk.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.BadParcelableException;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.main.caller.OpenActivityCaller;
import com.baidu.netdisk.p2pshare.ui.ConnectIphoneGuideActivity;
import com.baidu.netdisk.p2pshare.ui.InviteInstallActivity;
import com.baidu.netdisk.p2pshare.ui.P2PShareActivity;
import com.baidu.netdisk.p2pshare.ui.P2PShareTransferListActivity;
import com.baidu.netdisk.p2pshare.ui.ReceiverP2PShareFileActivity;
import com.baidu.netdisk.p2pshare.ui.WifiScannerActivity;
import com.baidu.netdisk.p2pshare.ui.ZeroFlowInviteActivity;
import com.baidu.netdisk.p2pshare.ui.dataline.P2PShareDataLineDetectionActivity;
import com.baidu.netdisk.p2pshare.ui.dataline.P2PShareDataLineShareFileActivity;
import com.baidu.netdisk.ui.Navigate;
import com.baidu.netdisk.ui.account.VerifyCodedLockActivity;
import com.baidu.netdisk.ui.advertise.AdvertiseContentActivity;
import com.baidu.netdisk.ui.advertise.FlashAdvertiseActivity;
import com.baidu.netdisk.ui.launch.AuthenticatorActivity;

/**
 * ScreenLockManager 是屏幕进入密码锁的管理器。所有维护密码锁的逻辑均在此类中维护。
 */
public class ScreenLockManager {
    private static final String TAG = "ScreenLockManager";

    /**
     * False only between launching the lock screen and the next resume; while it is false, pauses
     * do not move lastActiveTime.
     */
    private boolean lockPending = true;
    /**
     * Static, so shared by every instance; it starts at 0, which puts the first eligible resume
     * well outside the 2000 ms window.
     */
    private static long lastActiveTime;

    /**
     * 某些页面启动时，需要拒绝进入密码锁
     */
    public boolean isLockExempt(final Activity activity) {
        // A null activity is treated as exempt, so no lock is ever launched against it.
        if (activity == null) {
            return true;
        }
        //p2p分享
        if (activity instanceof P2PShareActivity
                //p2p局域网传输分享
                || activity instanceof P2PShareDataLineShareFileActivity
                //p2p局域网传输检测
                || activity instanceof P2PShareDataLineDetectionActivity
                //扫一扫activity
                || activity instanceof WifiScannerActivity
                //双机零流量邀请页面
                || activity instanceof ZeroFlowInviteActivity
                //双机零流量邀请安装
                || activity instanceof InviteInstallActivity
                //iphone引导页
                || activity instanceof ConnectIphoneGuideActivity
                || activity instanceof ReceiverP2PShareFileActivity
                || activity instanceof P2PShareTransferListActivity
                // 密码锁页面
                || activity instanceof VerifyCodedLockActivity
                || activity instanceof Navigate
                // 授权页面
                || activity instanceof AuthenticatorActivity
                // 授权页面
                || activity instanceof com.baidu.netdisk.ui.open.AuthenticatorActivity
                || OpenActivityCaller.isNetdiskOpenActivity(activity)
                || OpenActivityCaller.isOpenDirActivity(activity)
                || OpenActivityCaller.isOpenFileDialog(activity)
                || OpenActivityCaller.isSearchOpenActivity(activity)
                // 文件上传授权相关页面
                || OpenActivityCaller.isUploadOpenActivity(activity)
                || OpenActivityCaller.isCategoryActivity(activity)
                // 广告页面不跳锁屏
                || activity instanceof FlashAdvertiseActivity
                || activity instanceof AdvertiseContentActivity) {
            return true;
        }

        //检查启动页面是否需要拒绝进入密码锁
        Intent intent = activity.getIntent();
        if (intent != null) {
            //捕获框架层解析参数时抛出的异常
            try {
                // Reading the extra unparcels the intent's extras, which is where
                // BadParcelableException can come from; on that failure the page is treated as not
                // exempt.
                if (intent.getBooleanExtra("com.baidu.netdisk.extra.LOCKABLE", false)) {
                    return true;
                }
            } catch (BadParcelableException e) {
                Logger2.w(TAG, "参数错误", e);
            }
        }
        return false;
    }

    public void onResume(Activity activity) {
        lockPending = true;
        if (isLockExempt(activity)) {
            return;
        }
        long timespan = System.currentTimeMillis();
        // Worked case: a pause at 10,000 ms followed by a resume at 11,500 ms gives 1,500, inside
        // the window, so no lock; a resume at 13,000 ms gives 3,000 and carries on to the login
        // check.
        boolean shouldInterval = (timespan - lastActiveTime < 2000);
        if (shouldInterval) {
            return;
        }
        if (!AccountUtils.getInstance().isLogin()) {
            return;
        }
        Logger2.i(TAG, "sendActiveUser：超过5秒到前台");
        if (AccountUtils.getInstance().isCodeLockEnabled()) {
            // Clearing lockPending keeps the pause of the page underneath from moving the stamp;
            // the stamp itself is set to the launch time.
            lockPending = false;
            lastActiveTime = timespan;
            try {
                Intent intent = new Intent(activity.getApplicationContext(), VerifyCodedLockActivity.class);
                if (activity.getIntent() != null) {
                    // The page's extras are copied onto the lock intent, and this copy can also
                    // fail to unparcel. REORDER_TO_FRONT brings an existing lock activity in the
                    // task forward instead of stacking a new one.
                    intent.putExtras(activity.getIntent());
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            } catch (BadParcelableException e) {
                Logger2.e(TAG, e.getMessage(), e);
            }
        }
    }

    public void onPause(Activity activity) {
        // The lock activity is itself exempt, but its pauses still pass through so that finishing
        // it can refresh the stamp.
        if (isLockExempt(activity) && !(activity instanceof VerifyCodedLockActivity)) {
            return;
        }
        if (lockPending) {
            // A lock screen paused without finishing, as when the user leaves the app from it,
            // keeps the old stamp, so a resume after the window locks again. Once it finishes, the
            // fresh stamp lets the page underneath resume without an immediate relock.
            if (!(activity instanceof VerifyCodedLockActivity) || activity.isFinishing()) {
                lastActiveTime = System.currentTimeMillis();
            }
        }
    }
}
