/*
 * Asks the server for the account's card types through SecondPwdManager.requestValidTypes, with
 * the view's Activity as request context and a PrepareResultReceiver as the answer's target. A
 * success does nothing here. A failure first goes to SecondPwdErrorHandler, and otherwise shows a
 * network or generic toast. Nothing is requested when the view has no Activity or it is finishing.
 */
package com.baidu.netdisk.ui.secondpwd.cardpackage.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.secondpwd.SecondPwdManager;
import com.baidu.netdisk.ui.secondpwd.SecondPwdErrorHandler;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;

/**
 * 准备卡包信息：向服务器取账号可添加的卡片类型，存入本地卡包（CardPackageContract），读卡包的页面随之刷新
 */
public class PrepareCardInfoPresenter {

    private final IPrepareVerifyInfoView mView;

    public PrepareCardInfoPresenter(IPrepareVerifyInfoView view) {
        mView = view;
    }

    public void prepareCardInfo() {
        Activity activity = mView.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // new Handler() binds to the calling thread's Looper, so prepareCardInfo must run on a
        // Looper thread, and results arrive there.
        SecondPwdManager.requestValidTypes(new ServiceRequest(activity,
                new PrepareResultReceiver(activity, new Handler())));
    }

    private static class PrepareResultReceiver extends BaseResultReceiver<Activity> {

        PrepareResultReceiver(@NonNull Activity activity, Handler handler) {
            super(activity, handler, null);
        }

        @Override
        protected boolean onFailed(@NonNull Activity activity, @NonNull ErrorType errorType, int errno,
                @NonNull Bundle resultData) {
            // Finishing activities and errors the second-password handler took care of get no
            // toast.
            if (activity.isFinishing() || SecondPwdErrorHandler.handleError(activity, errno)) {
                return false;
            }
            ToastUtil2.showToast(errorType == ErrorType.NETWORK_ERROR
                    ? R.string.card_upload_or_recognize_network_error : R.string.card_package_prepare_failed);
            return false;
        }

        @Override
        protected void onSuccess(@NonNull Activity activity, @Nullable Bundle resultData) {
        }
    }
}
