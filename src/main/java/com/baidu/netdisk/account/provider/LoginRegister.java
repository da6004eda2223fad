/*
 * Opens the login page for a result and holds callbacks for other components: a duplicate-free
 * list of login callbacks, guarded by its own lock and handed out as copies, and one VIP change
 * callback that notifyVipChange calls.
 */
package com.baidu.netdisk.account.provider;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.ui.account.LoginRegisterActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录注册。登录页 LoginRegisterActivity 让用户以一个本机账号登录，登录成功后通知登记的 LoginRegisterCallBack。
 */
@Keep
@Provider("com.baidu.netdisk.account.provider.LoginRegister")
public class LoginRegister {

    private static final List<LoginRegisterCallBack> sLoginCallBacks = new ArrayList<>();

    @Nullable
    private static VipChangeCallBack sVipChangeCallBack;

    /**
     * 打开登录页，登录结果以 requestCode 为 source 返回
     */
    @CompApiMethod
    public void startLoginRegister(Activity activity, int source) {
        // Passes no extra, so the intent carries no "config".
        startLoginRegister(activity, source, null);
    }

    /**
     * @param extra 快速设置参数，登录页以 "config" 带上
     */
    @CompApiMethod
    public void startLoginRegister(Activity activity, int source, @Nullable Parcelable extra) {
        Intent intent = new Intent(activity, LoginRegisterActivity.class);
        if (extra != null) {
            intent.putExtra("config", extra);
        }
        // source is the request code, so the result reaches the caller's onActivityResult under
        // that same code.
        activity.startActivityForResult(intent, source);
    }

    @CompApiMethod
    public void addLoginCallBack(LoginRegisterCallBack callBack) {
        synchronized (sLoginCallBacks) {
            // A null or already registered callback is skipped, so each callback is held once.
            if (callBack != null && !sLoginCallBacks.contains(callBack)) {
                sLoginCallBacks.add(callBack);
            }
        }
    }

    /**
     * 只保留一个回调，传 null 清除
     */
    @CompApiMethod
    public void addVipChangeCallback(@Nullable VipChangeCallBack vipChangeCallback) {
        sVipChangeCallBack = vipChangeCallback;
    }

    /**
     * 会员信息刷新后通知登记的会员变化回调（没有时不做事）
     */
    public static void notifyVipChange(Parcelable vipInfo) {
        // Reading the field once into a local means a clear between the check and the call cannot
        // lead to calling null.
        VipChangeCallBack callBack = sVipChangeCallBack;
        if (callBack != null) {
            callBack.notify(vipInfo);
        }
    }

    /**
     * 登记的登录回调
     */
    public static List<LoginRegisterCallBack> getLoginCallBacks() {
        synchronized (sLoginCallBacks) {
            // Handing out a copy lets callers iterate while other threads add callbacks.
            return new ArrayList<>(sLoginCallBacks);
        }
    }
}
