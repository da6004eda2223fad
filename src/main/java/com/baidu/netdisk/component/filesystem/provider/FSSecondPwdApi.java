/*
 * Exposes safe-box second-password features to other components: factory methods build check
 * helpers, lock managers and the image-picker bottom bar, launch methods open the unlock and
 * card-package screens, and a few methods return fixed values. It has no fields, and each method
 * delegates, builds a new object per call, or returns a constant.
 */
package com.baidu.netdisk.component.filesystem.provider;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;

import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.ui.cloudfile.view.ISecondPwdHeadView;
import com.baidu.netdisk.ui.secondpwd.DefaultSecondPwdLockManager;
import com.baidu.netdisk.ui.secondpwd.ISecondPwdCheckHelper;
import com.baidu.netdisk.ui.secondpwd.ISecondPwdType;
import com.baidu.netdisk.ui.secondpwd.SecondPwdCheckHelper;
import com.baidu.netdisk.ui.secondpwd.SecondPwdErrorHandler;
import com.baidu.netdisk.ui.secondpwd.SecondPwdLockManager;
import com.baidu.netdisk.ui.secondpwd.SecondPwdPresenter;
import com.baidu.netdisk.ui.secondpwd.SecondPwdUnlockActivity;
import com.baidu.netdisk.ui.secondpwd.cardpackage.CardType;
import com.baidu.netdisk.ui.secondpwd.cardpackage.MyCardPackageActivity;
import com.baidu.netdisk.ui.secondpwd.cardpackage.OnBtnClickListener;
import com.baidu.netdisk.ui.secondpwd.cardpackage.SelectImageBottomBarFragment;

@Keep
@Provider("com.baidu.netdisk.component.filesystem.provider.FSSecondPwdApi")
public class FSSecondPwdApi {
    @CompApiMethod
    public String getSelectImagesPageIntent(int cardType) {
        // Returns the String that CardType.getStatisticsKey gives for cardType; no Intent is
        // involved.
        return CardType.getStatisticsKey(cardType);
    }

    @CompApiMethod
    public Class<?> getMyCardPackageActivity() {
        // Hands out the activity's Class object, which a caller can use to target it in an Intent.
        return MyCardPackageActivity.class;
    }

    @CompApiMethod
    public ISecondPwdCheckHelper createSecondPwdCheckHelper(Context context) {
        // A new SecondPwdCheckHelper on each call, exposed only through the ISecondPwdCheckHelper
        // interface.
        return new SecondPwdCheckHelper(context);
    }

    @CompApiMethod
    public boolean handleSecondPwdErrorHandlerError(Activity activity, int nResult) {
        return SecondPwdErrorHandler.handleError(activity, nResult);
    }

    @CompApiMethod
    public SecondPwdLockManager createSecondPwdLockManager(ISecondPwdType secondPwdType) {
        // Every call returns a new DefaultSecondPwdLockManager, typed as SecondPwdLockManager.
        return new DefaultSecondPwdLockManager(secondPwdType);
    }

    @CompApiMethod
    public void startSecondPwdPresenterCardPackage(ISecondPwdHeadView secondPwdHeadView, int cardType) {
        // The presenter lives only for this call; it is built around the head view and then asked
        // to start the card package for cardType.
        new SecondPwdPresenter(secondPwdHeadView).startCardPackage(cardType);
    }

    @CompApiMethod
    public void startSecondPwdUnlockActivity(Activity activity, int reqUri) {
        SecondPwdUnlockActivity.startActivity(activity, reqUri);
    }

    @CompApiMethod
    public Fragment createSelectImageBottomBarFragment(OnBtnClickListener onBtnClickListener) {
        SelectImageBottomBarFragment temp = new SelectImageBottomBarFragment();
        // The listener is set before the fragment is returned, so it is in place before the caller
        // attaches the fragment.
        temp.setOnBtnClickListener(onBtnClickListener);
        return temp;
    }

    @CompApiMethod
    public int getLatestImageActivity2PickImage() {
        // Fixed value, the same on every call.
        return 1;
    }

    @CompApiMethod
    public String getSecondPwdWebViewActivity2ForgetPassWordSuccess() {
        // Fixed string literal, returned unchanged on every call; the modify-password method below
        // works the same way.
        return "safeboxforgetpassword:forgetpwd";
    }

    @CompApiMethod
    public String getSecondPwdWebViewActivity2ModifyPassWordSuccess() {
        return "safeboxmodifypassword:modifypwd";
    }
}
