/*
 * Gives other code access to the second-password helpers, screens and values through the
 * FSSecondPwdApi implementation from CommunicationHub, which is fetched on each call. Some methods
 * hand back objects, such as a check helper, a lock manager or a Fragment, that the caller then
 * drives itself; others start screens or return int and String values. When the creator gives
 * null, the int falls back to -1, the boolean to false, objects and Strings to null, and void
 * calls are skipped.
 */
package com.baidu.netdisk.main.caller;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.baidu.netdisk.component.core.communication.CommunicationHub;
import com.baidu.netdisk.ui.cloudfile.view.ISecondPwdHeadView;
import com.baidu.netdisk.ui.secondpwd.ISecondPwdCheckHelper;
import com.baidu.netdisk.ui.secondpwd.ISecondPwdType;
import com.baidu.netdisk.ui.secondpwd.SecondPwdLockManager;
import com.baidu.netdisk.ui.secondpwd.cardpackage.OnBtnClickListener;

public final class SecondPwdCaller {

    /**
     * Returns -1 when no implementation exists, so callers should check for that before relying on
     * the value.
     */
    public static int getLatestImageActivity2PickImage() {
        FSSecondPwdApi fsSecondPwdApi = CommunicationHub.getInstance().getApiCreator().create(FSSecondPwdApi.class);
        if (fsSecondPwdApi != null) {
            return fsSecondPwdApi.getLatestImageActivity2PickImage();
        }
        return -1;
    }


    /**
     * Returns the Class to launch; null means it cannot be launched from here.
     */
    public static Class<?> getMyCardPackageActivity() {
        FSSecondPwdApi fsSecondPwdApi = CommunicationHub.getInstance().getApiCreator().create(FSSecondPwdApi.class);
        if (fsSecondPwdApi != null) {
            return fsSecondPwdApi.getMyCardPackageActivity();
        }
        return null;
    }

    /**
     * The helper is obtained on each call for the given context, and this class neither keeps nor
     * reuses it.
     */
    public static ISecondPwdCheckHelper createSecondPwdCheckHelper(Context context) {
        FSSecondPwdApi fsSecondPwdApi = CommunicationHub.getInstance().getApiCreator().create(FSSecondPwdApi.class);
        if (fsSecondPwdApi != null) {
            return fsSecondPwdApi.createSecondPwdCheckHelper(context);
        }
        return null;
    }

    /**
     * The boolean comes from the implementation for the given errorCode; false is also returned
     * when there is no implementation, so a caller that treats false as not handled will go on to
     * handle the error itself.
     */
    public static boolean handleSecondPwdErrorHandlerError(Activity activity, int errorCode) {
        FSSecondPwdApi fsSecondPwdApi = CommunicationHub.getInstance().getApiCreator().create(FSSecondPwdApi.class);
        if (fsSecondPwdApi != null) {
            return fsSecondPwdApi.handleSecondPwdErrorHandlerError(activity, errorCode);
        }
        return false;
    }

    /**
     * The lock manager is built for the given ISecondPwdType, and a null return must be checked
     * before use.
     */
    public static SecondPwdLockManager createSecondPwdLockManager(ISecondPwdType iSecondPwdType){
        FSSecondPwdApi fsSecondPwdApi = CommunicationHub.getInstance().getApiCreator().create(FSSecondPwdApi.class);
        if (fsSecondPwdApi != null) {
            return fsSecondPwdApi.createSecondPwdLockManager(iSecondPwdType);
        }
        return null;
    }

    public static void startSecondPwdPresenterCardPackage(ISecondPwdHeadView secondPwdHeadView,int presenterType) {
        FSSecondPwdApi fsSecondPwdApi = CommunicationHub.getInstance().getApiCreator().create(FSSecondPwdApi.class);
        if (fsSecondPwdApi != null) {
            fsSecondPwdApi.startSecondPwdPresenterCardPackage(secondPwdHeadView, presenterType);
        }
    }


    /**
     * requestCode is forwarded untouched alongside the activity; without an implementation no
     * screen is started and nothing is reported back.
     */
    public static void startSecondPwdUnlockActivity(Activity activity,int requestCode) {
        FSSecondPwdApi fsSecondPwdApi = CommunicationHub.getInstance().getApiCreator().create(FSSecondPwdApi.class);
        if (fsSecondPwdApi != null) {
            fsSecondPwdApi.startSecondPwdUnlockActivity(activity , requestCode);
        }
    }

    /**
     * Both String getters return null without an implementation, so comparisons against them
     * should call equals on the other operand.
     */
    public static String getSecondPwdWebViewActivity2ModifyPassWordSuccess() {
        FSSecondPwdApi fsSecondPwdApi = CommunicationHub.getInstance().getApiCreator().create(FSSecondPwdApi.class);
        if (fsSecondPwdApi != null) {
            return fsSecondPwdApi.getSecondPwdWebViewActivity2ModifyPassWordSuccess();
        }
        return null;
    }

    public static String getSecondPwdWebViewActivity2ForgetPassWordSuccess() {
        FSSecondPwdApi fsSecondPwdApi = CommunicationHub.getInstance().getApiCreator().create(FSSecondPwdApi.class);
        if (fsSecondPwdApi != null) {
            return fsSecondPwdApi.getSecondPwdWebViewActivity2ForgetPassWordSuccess();
        }
        return null;
    }

    /**
     * Returns a support-library Fragment built with the listener; callers must check for null
     * before adding it to a transaction.
     */
    public static Fragment createSelectImageBottomBarFragment(OnBtnClickListener onBtnClickListener) {
        FSSecondPwdApi secondPwdApi = CommunicationHub.getInstance().getApiCreator().create(FSSecondPwdApi.class);
        if (secondPwdApi != null) {
            return secondPwdApi.createSelectImageBottomBarFragment(onBtnClickListener);
        }
        return null;
    }
}
