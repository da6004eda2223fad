/*
 * Declares the calls other components make into a provider for second-password features: check
 * helpers, lock managers, image selection for a card package, and unlock screens. It returns
 * helper objects, Class objects and String constants, so callers never touch the provider's
 * classes directly. It holds no state of its own.
 */
package com.baidu.netdisk.share.component.caller;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.ui.cloudfile.view.ISecondPwdHeadView;
import com.baidu.netdisk.ui.secondpwd.ISecondPwdCheckHelper;
import com.baidu.netdisk.ui.secondpwd.ISecondPwdType;
import com.baidu.netdisk.ui.secondpwd.cardpackage.OnBtnClickListener;

@Caller("com.baidu.netdisk.component.filesystem.provider.FSSecondPwdApi")
@Keep
public interface FSSecondPwdApi {

    @CompApiMethod
    String getSelectImagesPageIntent(int count);

    @CompApiMethod
    int getLatestImageActivity2PickImage();

    /**
     * The check helper is built from a Context, so each caller gets an instance tied to the
     * context it passes.
     */
    @CompApiMethod
    ISecondPwdCheckHelper createSecondPwdCheckHelper(Context context);

    /**
     * 创建锁文件 加锁或解锁管理器实例
     *
     * @param secondPwdTypeInfo 锁定文件针对的一级目录类型
     * @return 加锁或解锁管理器
     */
    @CompApiMethod
    com.baidu.netdisk.ui.secondpwd.SecondPwdLockManager createSecondPwdLockManager(ISecondPwdType secondPwdTypeInfo);

    @CompApiMethod
    Fragment createSelectImageBottomBarFragment(OnBtnClickListener listener);

    @CompApiMethod
    Class<?> getMyCardPackageActivity();

    @CompApiMethod
    boolean handleSecondPwdErrorHandlerError(Activity activity, int errorno);

    @CompApiMethod
    void startSecondPwdPresenterCardPackage(ISecondPwdHeadView iSecondPwdHeadView, int errorno);

    @CompApiMethod
    void startSecondPwdUnlockActivity(Activity mActivity, int securityType);

    /**
     * Both WebView getters return the provider's String constants. Callers match results against
     * these values rather than keeping their own copies.
     */
    @CompApiMethod
    String getSecondPwdWebViewActivity2ForgetPassWordSuccess();

    @CompApiMethod
    String getSecondPwdWebViewActivity2ModifyPassWordSuccess();

}
