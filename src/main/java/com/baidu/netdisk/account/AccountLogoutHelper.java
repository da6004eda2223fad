/*
 * Moves the app between the signed-in and signed-out states and tells other modules through two
 * broadcasts. Only receivers holding the app's broadcast permission get them. Logout clears the
 * stored account before it broadcasts. Switching accounts is a logout that does not return to the
 * main screen, followed by the login screen.
 */
package com.baidu.netdisk.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.Log;

import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.account.LoginRegisterActivity;

/**
 * 登录、退出登录、切换账号。账号变化以广播 com.baidu.netdisk.ACTION_LOGIN / ACTION_LOGOUT 通知各模块。
 */
public final class AccountLogoutHelper {
    private static final String TAG = "AccountLogoutHelper";

    private static final String PERMISSION_BROADCAST = "com.baidu.netdisk.permission.BROADCAST";

    private AccountLogoutHelper() {
    }

    /**
     * 登录成功后：通知各模块；登录页不是为取结果而打开时进入主页
     *
     * @param quickSettingExtra 快速设置参数，转给主页
     */
    public static void handleLogin(Activity activity, @Nullable Parcelable quickSettingExtra) {
        activity.sendBroadcast(new Intent("com.baidu.netdisk.ACTION_LOGIN"), PERMISSION_BROADCAST);
        // A null calling activity means the login screen was not started for a result; when a
        // caller is waiting for one, no main screen is opened here.
        if (activity.getCallingActivity() == null) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("is_from_login", true);
            if (quickSettingExtra != null) {
                intent.putExtra("config", quickSettingExtra);
            }
            // CLEAR_TOP returns to a main screen already in the task and closes the screens above
            // it, instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

    /**
     * 退出登录：清空账号并通知各模块
     *
     * @param backToMain 为 true 时回到主页（以 ACTION_LOGOUT 打开）
     * @param from       退出的来源，只记日志
     */
    public static void logout(Context context, boolean backToMain, int from) {
        Log.i(TAG, "logout from " + from);
        // The account is cleared before the broadcast, so receivers that read AccountUtils already
        // see isLogin() as false.
        AccountUtils.getInstance().clear();
        context.sendBroadcast(new Intent("com.baidu.netdisk.ACTION_LOGOUT"), PERMISSION_BROADCAST);
        if (backToMain) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setAction("com.baidu.netdisk.ui.MainActivity.ACTION_LOGOUT");
            // NEW_TASK lets this start an activity from a context that is not itself an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * 切换账号：退出后打开登录页，登录后接着打开 next
     */
    public static void switchAccount(Activity activity, int from, @Nullable Intent next) {
        // backToMain is false here so the main screen is not opened on top of the login screen
        // that follows.
        logout(activity, false, from);
        Intent intent = new Intent(activity, LoginRegisterActivity.class);
        if (next != null) {
            intent.putExtra(LoginRegisterActivity.EXTRA_NEXT_INTENT, next);
        }
        activity.startActivity(intent);
    }
}
