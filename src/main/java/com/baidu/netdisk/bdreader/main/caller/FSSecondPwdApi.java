/*
 * Declares calls, implemented under the class name in @Caller, that create helpers, fragments and
 * lock managers, start unlock screens and return page keys. Every method carries @CompApiMethod.
 * @Keep stops shrinking from stripping the interface. Several getters return a String or an int
 * rather than an Intent, so the caller receives only a value to use elsewhere.
 */
package com.baidu.netdisk.bdreader.main.caller;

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
    public Class<?> getMyCardPackageActivity();

    @CompApiMethod
    public int getLatestImageActivity2PickImage();

    /**
     * Returns a String rather than an Intent, with picCount as its only input.
     */
    @CompApiMethod
    public String getSelectImagesPageIntent(int picCount);

    /**
     * The final modifier here does not bind implementers, because final on a parameter of an
     * abstract method is not part of the method signature.
     */
    @CompApiMethod
    public Fragment createSelectImageBottomBarFragment(final OnBtnClickListener listener);

    @CompApiMethod
    public ISecondPwdCheckHelper createSecondPwdCheckHelper(Context context);

    @CompApiMethod
    public com.baidu.netdisk.ui.secondpwd.SecondPwdLockManager createSecondPwdLockManager(final ISecondPwdType type);

    @CompApiMethod
    public void startSecondPwdUnlockActivity(Activity activity, int requestCode);

    /**
     * Like startSecondPwdUnlockActivity it takes a caller-chosen requestCode and returns void, but
     * it is handed an ISecondPwdHeadView instead of an Activity.
     */
    @CompApiMethod
    public void startSecondPwdPresenterCardPackage(ISecondPwdHeadView headView,int requestCode);

    @CompApiMethod
    public String getSecondPwdWebViewActivity2ForgetPassWordSuccess();

    @CompApiMethod
    public String getSecondPwdWebViewActivity2ModifyPassWordSuccess();

    @CompApiMethod
    public boolean handleSecondPwdErrorHandlerError(Activity mActivity,int error);
}
