/*
 * Login callback for the login and register screens. On success, handleLoginSuccess reads the
 * quick-setting config from the activity's intent and runs login handling through processLogin
 * when both bduss and bduid are present. It then reports an activation statistic and either
 * finishes the activity with RESULT_OK and schedules a delayed stats report, or shows a failure
 * toast. It also opens the forget-password and agreement screens and notifies a new device; the
 * remaining callbacks do nothing.
 */
package com.baidu.netdisk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountLogoutHelper;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.base.storage.config.QuickSettingExtra;
import com.baidu.netdisk.device.devicepush.service.PushTransferRequests;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.main.caller.LoginRegisterCallBack;
import com.baidu.netdisk.p2pshare.info.InfoGetHelper;
import com.baidu.netdisk.params.AccountLoginParams;
import com.baidu.netdisk.statistics.activation.ActivationStatistics2;
import com.baidu.netdisk.stats.AppStatsManager;
import com.baidu.netdisk.ui.AgreementActivity;
import com.baidu.netdisk.ui.account.ForgetPwdActivity;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.swan.extener.external.ExternalUtils;

public class LoginRegisterActivityCallback implements LoginRegisterCallBack {

    @Override
    public void onSuccess(@Nullable AuthBean authBean, @Nullable Activity activity) {
        Logger2.d("LoginRegisterActivityCallback", "onSuccess");
        handleLoginSuccess(authBean, activity);
    }

    @Override
    public boolean onForgetPwd() {
        Intent intent = new Intent(NetDiskApplication.getContext(),
                ForgetPwdActivity.class);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NetDiskApplication.getContext().startActivity(intent);
        return true;
    }

    @Override
    public void isNewDevice() {
        PushTransferRequests.notifyNewDevice(BaseApplication.getContext(), null);
    }

    @Override
    public void onFailed(int resultCode, String message) {
    }

    @Override
    public void logoutBdussInvalid() {
    }

    @Override
    public void showPrivacyPolicy(Context activity, boolean isHuaweiGroup) {
        // The Huawei group goes through AgreementActivity's static helper; all others start
        // AgreementActivity directly with the given context.
        if (isHuaweiGroup) {
            AgreementActivity.showPrivacyPolicy(activity);
        } else {
            activity.startActivity(new Intent(activity, AgreementActivity.class));
        }
    }


    @Override
    public void login(String username, Integer type) {

    }


    @Override
    public void onSuccess(AccountLoginParams accountLoginParams) {
    }

    public void handleLoginSuccess(AuthBean authBean, Activity ativity) {
        //快速设置参数
        QuickSettingExtra quickSettingConfig = ativity.getIntent().getParcelableExtra("config");
        // The handler is tied to the main looper, so the delayed report runs on the UI thread even
        // after the activity has finished.
        Handler mUiHandler = new Handler(ativity.getMainLooper());
    //处理登录
        boolean operateSucc = processLogin(ativity, authBean, quickSettingConfig);
        // 统计激活数据
        ActivationStatistics2.reportOperation(BaseApplication.getContext(), "i_stats_login");

        if (operateSucc) {
            InfoGetHelper.getInstance().requestInfo(null);
            ativity.setResult(Activity.RESULT_OK);
            ativity.finish();

            // The delay is twice ExternalUtils' default timeout; for example, a 5000 ms default
            // gives 10000 ms.
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppStatsManager.getInstance().reportStats();
                }
            }, ExternalUtils.getDefaultTimeout() * 2L);
        } else { //处理登录失败
            ToastUtil2.showToast(ativity.getResources().getString(R.string.login_fail_server_error));
        }
    }

    public boolean processLogin(Activity activity, AuthBean authBean, QuickSettingExtra quickSettingConfig) {
        // Both bduss and bduid must be non-empty. If either is empty, false is returned and
        // handleLogin is never called.
        if (!TextUtils.isEmpty(authBean.bduss) && !TextUtils.isEmpty(authBean.bduid)) {
            Logger2.i("LoginRegisterActivityCallback", "Handle login");
            AccountLogoutHelper.handleLogin(activity, quickSettingConfig);
            return true;
        } else {
            return false;
        }
    }
}
