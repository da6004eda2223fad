/*
 * Declares the account calls this component routes through the provider named in @Caller. These
 * cover login state queries, starting login and logout, QR and WX login hand-off, and registering
 * listeners for login and VIP changes. Queries such as isLogin and isLoginActivityFront return
 * their answer directly, while isVip reports back through a receiver argument.
 */
package com.baidu.netdisk.component.filesystem.caller;

import android.app.Activity;
import android.support.annotation.Keep;

import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.base.storage.config.QuickSettingExtra;
import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;

//登录相关
@Caller("com.baidu.netdisk.account.provider.LoginRegister")
@Keep
public interface LoginRegister {

    //是否是登陆态
    @CompApiMethod
    public boolean  isLogin();

    //启动 login register界面
    @CompApiMethod
    public void startLoginRegister(Activity activity, int source);

    @CompApiMethod
    void loadAccountCenter();

    /**
     * Same name and first two arguments as the two-argument startLoginRegister, with a
     * QuickSettingExtra added.
     */
    @CompApiMethod
    public void startLoginRegister(final Activity activity, final int source, final QuickSettingExtra extra);

    /**
     * The QrCallback is passed in together with the udid string.
     */
    @CompApiMethod
    void loadQrLogin(QrCallback qrCallback, String udid);

    /**
     * Takes a LoginRegisterCallBack instance; keep that instance so it can be handed to
     * removeLoginCallBack later.
     */
    @CompApiMethod
    public void addLoginCallBack(LoginRegisterCallBack loginRegister);

    @CompApiMethod
    public void removeLoginCallBack(LoginRegisterCallBack loginRegister);

    //退出登录
    @CompApiMethod
    public void startLogout();

    /**
     * Returns an AuthBean rather than void, so callers can use the returned value.
     */
    @CompApiMethod
    public AuthBean saveAuthBean(AuthBean authBean);

    /**
     * Returns void; the VIP answer comes back through the BaseResultReceiver, not through a return
     * value.
     */
    @CompApiMethod
    public void isVip(BaseResultReceiver resultReceiver);
    @CompApiMethod
    public void addVipChangeCallback(VipChangeCallBack vipChangeCallback);

    /**
     * Takes the Activity together with a key, a user id and an int result type.
     */
    @CompApiMethod
    void handleWXLoginResp(Activity activity, String key, String userId, int resultType);

    @CompApiMethod
    public boolean isLoginActivityFront();
}
