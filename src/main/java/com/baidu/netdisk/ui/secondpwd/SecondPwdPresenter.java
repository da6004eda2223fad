/*
 * Opens the card package from the file page's safe-box header. With an unlock token it opens the
 * card package at once. Otherwise it fetches the password info first, then opens the card package
 * with the error code for the step the user needs first.
 */
package com.baidu.netdisk.ui.secondpwd;

import android.app.Activity;

import com.baidu.netdisk.ui.cloudfile.view.ISecondPwdHeadView;
import com.baidu.netdisk.ui.secondpwd.cardpackage.MyCardPackageActivity;

/**
 * 网盘文件页安全箱、卡包入口的 presenter。卡包存放在安全箱中：安全箱已解锁时直接打开卡包；
 * 否则先向服务器取二级密码信息，卡包页据此先让用户设置二级密码或解锁
 */
public class SecondPwdPresenter {

    /** 卡包入口的来源类型 */
    private static final int FROM_CARD_PACKAGE = 2;

    private final ISecondPwdHeadView mView;

    public SecondPwdPresenter(ISecondPwdHeadView view) {
        mView = view;
    }

    /**
     * @param cardType 打开卡包后选中的卡片类型
     */
    public void startCardPackage(final int cardType) {
        final Activity activity = mView.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A token means the box is unlocked, so 0 is passed in place of an error code.
        if (SecondPwdSession.getToken() != null) {
            MyCardPackageActivity.startActivity(activity, cardType, 0);
            return;
        }
        new SecondPwdCheckHelper(activity).checkSecondPwd(activity, new ISecondPwdType() {
            @Override
            public int getFromType() {
                return FROM_CARD_PACKAGE;
            }
        }, new IRefreshSecondPwdInfoListener() {
            @Override
            public void onRefreshSecondPwd(int requestCode) {
                // The fetch runs on a worker thread, so the activity may be finishing by the time
                // the callback arrives.
                if (activity.isFinishing()) {
                    return;
                }
                // If a password is set, only an unlock is missing; otherwise the password must be
                // set first.
                MyCardPackageActivity.startActivity(activity, cardType, SecondPwdSession.isSecondPwdSet()
                        ? SecondPwdErrorHandler.ERROR_LOCKED : SecondPwdErrorHandler.ERROR_NO_PASSWORD);
            }
        });
    }
}
