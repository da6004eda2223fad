package com.baidu.netdisk.ui.account;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountLogoutHelper;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteExceptionInfo;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.util.ToastUtil2;

/**
 * Handles the server errors that are about the account rather than the request: an expired
 * sign-in (errno -6) signs the user out, with a prompt, back to the main screen; a ban (the server
 * explains it in a RemoteExceptionInfo) is shown in a dialog. Each method returns true when the
 * error was such an account error, so the caller shows nothing more.
 */
public class AccountErrorHandler {

    /**
     * The sign-in of the request is no longer valid.
     */
    static final int ERROR_LOGIN_EXPIRED = -6;

    /**
     * @param from where the error came from, passed on to the sign-out
     */
    public boolean handleError(Activity activity, int errno, int from) {
        if (errno != ERROR_LOGIN_EXPIRED || activity == null || activity.isFinishing()) {
            return false;
        }
        ToastUtil2.showToast(R.string.account_login_expired);
        AccountLogoutHelper.logout(activity, true, from);
        return true;
    }

    public boolean handleErrorCode(Activity activity, int errno, int from) {
        return handleError(activity, errno, from);
    }

    public boolean handleErrorCode(Activity activity, int errno) {
        return handleError(activity, errno, 0);
    }

    /**
     * The server sends a RemoteExceptionInfo only with account errors (bans, see BaseResultReceiver):
     * its explanation, or a plain one, is shown in a dialog.
     */
    public boolean handleError(Activity activity, RemoteExceptionInfo info) {
        if (info == null || activity == null || activity.isFinishing()) {
            return false;
        }
        String message = TextUtils.isEmpty(info.getErrorMessage())
                ? activity.getString(R.string.account_banned) : info.getErrorMessage();
        new DialogBuilder().buildDialog(activity, activity.getString(R.string.account_error_title), message,
                activity.getString(R.string.ok));
        return true;
    }

    public boolean handleRemoteException(Activity activity, RemoteExceptionInfo info) {
        return handleError(activity, info);
    }

    public boolean handleRemoteExceptionInfo(Activity activity, RemoteExceptionInfo info) {
        return handleError(activity, info);
    }

    public boolean handleRemoteError(Activity activity, RemoteExceptionInfo info) {
        return handleError(activity, info);
    }
}
