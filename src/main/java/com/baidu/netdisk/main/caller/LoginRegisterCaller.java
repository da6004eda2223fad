/*
 * Static pass-through to the LoginRegister implementation that CommunicationHub's API creator
 * supplies. Each method calls getApiCreator().create(LoginRegister.class) again on every call,
 * keeps no state of its own and forwards its arguments unchanged. When the creator returns null,
 * the call does nothing, saveAuthBean yields null and isLoginActivityFront yields false, so
 * callers must cope with those fallbacks instead of assuming the login side ran.
 */
package com.baidu.netdisk.main.caller;

import android.app.Activity;

import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.base.storage.config.QuickSettingExtra;
import com.baidu.netdisk.component.core.communication.CommunicationHub;

public final class LoginRegisterCaller {

    /**
     * The result comes straight from the implementation, so null here can mean that no
     * LoginRegister was created or that the implementation itself returned null; the caller cannot
     * tell the two apart.
     */
    public static AuthBean saveAuthBean(final AuthBean bean) {
        LoginRegister iLoginRegister = CommunicationHub.getInstance().getApiCreator().create(LoginRegister.class);
        if (iLoginRegister != null) {
            return iLoginRegister.saveAuthBean(bean);
        }
        return null;
    }

    /**
     * code and quickSettingExtra are passed through untouched; this overload and the two-argument
     * one below reach different LoginRegister methods, so the extra is delivered only through this
     * form.
     */
    public static void startLoginRegister(Activity activity, int code, QuickSettingExtra quickSettingExtra) {
        LoginRegister iLoginRegister = CommunicationHub.getInstance().getApiCreator().create(LoginRegister.class);
        if (iLoginRegister != null) {
            iLoginRegister.startLoginRegister(activity, code, quickSettingExtra);
        }
    }

    public static void startLoginRegister(Activity activity, int code) {
        LoginRegister iLoginRegister = CommunicationHub.getInstance().getApiCreator().create(LoginRegister.class);
        if (iLoginRegister != null) {
            iLoginRegister.startLoginRegister(activity, code);
        }
    }

    /**
     * Nothing is returned, so a caller cannot learn whether a logout was started; with no
     * implementation the call does nothing.
     */
    public static void startLogout() {
        LoginRegister iLoginRegister = CommunicationHub.getInstance().getApiCreator().create(LoginRegister.class);
        if (iLoginRegister != null) {
            iLoginRegister.startLogout();
        }
    }

    /**
     * The observer is handed over directly and this class keeps no reference to it, so duplicate
     * registration and any later removal are entirely up to the implementation.
     */
    public static void addLoginCallBack(LoginRegisterCallBack accountObserver) {
        LoginRegister iLoginRegister = CommunicationHub.getInstance().getApiCreator().create(LoginRegister.class);
        if (iLoginRegister != null) {
            iLoginRegister.addLoginCallBack(accountObserver);
        }
    }

    public static void loadAccountCenter() {
        LoginRegister iLoginRegister = CommunicationHub.getInstance().getApiCreator().create(LoginRegister.class);
        if (iLoginRegister != null) {
            iLoginRegister.loadAccountCenter();
        }
    }

    /**
     * code, openId and type are forwarded in the order they arrive, together with the activity;
     * with no implementation the activity is left untouched.
     */
    public static void handleWXLoginResp(Activity activity, String code, String openId, int type) {
        LoginRegister iLoginRegister = CommunicationHub.getInstance().getApiCreator().create(LoginRegister.class);
        if (iLoginRegister != null) {
            iLoginRegister.handleWXLoginResp(activity, code, openId, type);
        }
    }

    public static void loadQrLogin(final QrCallback qrCallback, String type) {
        LoginRegister iLoginRegister = CommunicationHub.getInstance().getApiCreator().create(LoginRegister.class);
        if (iLoginRegister != null) {
            iLoginRegister.loadQrLogin(qrCallback, type);
        }
    }

    public static void addVipChangeCallback(final VipChangeCallBack vipChangeCallback) {
        LoginRegister iLoginRegister = CommunicationHub.getInstance().getApiCreator().create(LoginRegister.class);
        if (iLoginRegister != null) {
            iLoginRegister.addVipChangeCallback(vipChangeCallback);
        }
    }

    /**
     * Returns false both when the login screen is not in front and when no implementation exists,
     * so a false result does not prove that a login screen could be shown.
     */
    public static boolean isLoginActivityFront() {
        LoginRegister iLoginRegister = CommunicationHub.getInstance().getApiCreator().create(LoginRegister.class);
        if (iLoginRegister != null) {
            return iLoginRegister.isLoginActivityFront();
        }
        return false;
    }
}
