/*
 * Turns the two safe-box server errors into navigation. A lock error marks the session locked and
 * opens the unlock page. A missing-password error opens the set-password page. Each page is opened
 * for a result under its own request code.
 */
package com.baidu.netdisk.ui.secondpwd;

import android.app.Activity;

/**
 * 安全箱相关的服务器错误：安全箱已上锁时打开解锁页，未设置二级密码时打开设置页
 */
public class SecondPwdErrorHandler {

    /** 未设置二级密码 */
    public static final int ERROR_NO_PASSWORD = 31412;

    /** 安全箱已上锁（未解锁或解锁已过期） */
    public static final int ERROR_LOCKED = 31413;

    /** 解锁页的请求码 */
    public static final int REQUEST_UNLOCK = 3001;

    /** 设置二级密码页的请求码 */
    public static final int REQUEST_SET_PASSWORD = 3002;

    /**
     * @return true 时错误已由这里处理，调用方不再提示
     */
    public static boolean handleError(Activity activity, int errorCode) {
        // A missing or finishing activity cannot start pages, so the error is left to the caller.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        switch (errorCode) {
            case ERROR_LOCKED:
                SecondPwdSession.lock();
                SecondPwdUnlockActivity.startActivity(activity, REQUEST_UNLOCK);
                return true;
            case ERROR_NO_PASSWORD:
                SetSecondPwdActivity.startSetPasswdSafeBoxActivity(activity, REQUEST_SET_PASSWORD, 1000);
                return true;
            default:
                return false;
        }
    }
}
