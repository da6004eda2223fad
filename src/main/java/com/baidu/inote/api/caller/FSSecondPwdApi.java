/*
 * Declares SecondPwd operations tied to the @Caller name: starting unlock and card-package flows,
 * handing out an Activity class, String and int values, mapping an error state to a boolean, and
 * creating a check helper, a lock manager and a bottom-bar Fragment. The void start methods return
 * nothing directly and take a request or result code instead.
 */
package com.baidu.inote.api.caller;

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

@Keep
@Caller("com.baidu.netdisk.component.filesystem.provider.FSSecondPwdApi")
public interface FSSecondPwdApi {
    @CompApiMethod
    void startSecondPwdPresenterCardPackage(final ISecondPwdHeadView headView, final int resultCode);

    @CompApiMethod
    Class<?> getMyCardPackageActivity();

    @CompApiMethod
    void startSecondPwdUnlockActivity(final Activity activity, final int requestCode);

    @CompApiMethod
    int getLatestImageActivity2PickImage();

    @CompApiMethod
    String getSecondPwdWebViewActivity2ForgetPassWordSuccess();

    @CompApiMethod
    String getSecondPwdWebViewActivity2ModifyPassWordSuccess();

    /**
     * Returns a String, not an Intent, so the result cannot be passed to startActivity as it is.
     */
    @CompApiMethod
    String getSelectImagesPageIntent(final int requestCode);

    /**
     * The boolean return is the only feedback the caller gets for the given Activity and state.
     */
    @CompApiMethod
    boolean handleSecondPwdErrorHandlerError(final Activity activity, final int state);

    @CompApiMethod
    ISecondPwdCheckHelper createSecondPwdCheckHelper(final Context context);

    /**
     * Written with its full package name because SecondPwdLockManager is not imported, unlike the
     * other helper types used here.
     */
    @CompApiMethod
    com.baidu.netdisk.ui.secondpwd.SecondPwdLockManager createSecondPwdLockManager(final ISecondPwdType secondType);

    @CompApiMethod
    Fragment createSelectImageBottomBarFragment(final OnBtnClickListener listener);
}
