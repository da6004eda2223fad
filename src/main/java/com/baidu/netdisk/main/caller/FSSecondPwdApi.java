/*
 * Declares the calls the main module makes into the file-system component's second-password
 * features. They cover handling an error number, creating lock managers and check helpers,
 * starting the unlock and card-package screens, and building an image-selection bottom bar. Some
 * methods return plain String or int values rather than doing work. The @Caller string names the
 * provider class the calls are meant to reach, and each method is marked @CompApiMethod.
 */
package com.baidu.netdisk.main.caller;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.ui.cloudfile.view.ISecondPwdHeadView;
import com.baidu.netdisk.ui.secondpwd.ISecondPwdCheckHelper;
import com.baidu.netdisk.ui.secondpwd.ISecondPwdType;
import com.baidu.netdisk.ui.secondpwd.SecondPwdLockManager;
import com.baidu.netdisk.ui.secondpwd.cardpackage.OnBtnClickListener;

@Caller("com.baidu.netdisk.component.filesystem.provider.FSSecondPwdApi")
@Keep
public interface FSSecondPwdApi {

    /**
     * Takes the Activity together with an error number and returns a boolean. What true means is
     * decided by the provider.
     */
    @CompApiMethod
    boolean handleSecondPwdErrorHandlerError(final Activity activity, final int errno);


    /**
     * The ISecondPwdType passed in selects which kind of lock the returned SecondPwdLockManager is
     * built for.
     */
    @CompApiMethod
    SecondPwdLockManager createSecondPwdLockManager(final ISecondPwdType secondPwdType);


    @CompApiMethod
    ISecondPwdCheckHelper createSecondPwdCheckHelper(Context context);


    /**
     * requestCode is passed through unchanged, so the caller can match it against whatever result
     * later reaches the calling activity.
     */
    @CompApiMethod
    void startSecondPwdUnlockActivity(final Activity activity, int requestCode);


    @CompApiMethod
    void startSecondPwdPresenterCardPackage(final ISecondPwdHeadView headView, final int categoryType);


    @CompApiMethod
    Class<?> getMyCardPackageActivity();


    /**
     * The listener is the only input, so the click handling for the returned Fragment is fixed at
     * creation.
     */
    @CompApiMethod
    Fragment createSelectImageBottomBarFragment(OnBtnClickListener onOkYesClickListener);


    @CompApiMethod
    String getSecondPwdWebViewActivity2ForgetPassWordSuccess();


    @CompApiMethod
    String getSecondPwdWebViewActivity2ModifyPassWordSuccess();


    /**
     * An int identifier is passed in and a String is returned, not an Intent, in spite of the
     * method name.
     */
    @CompApiMethod
    String getSelectImagesPageIntent(int uuid);


    @CompApiMethod
    int getLatestImageActivity2PickImage();
}
