/*
 * Fetches the signed-in account's points through IMyPoint and hands them to the page. loadMyPoint
 * starts the query with the account's credentials and a receiver bound to this presenter. The
 * receiver's onSuccess unpacks the response and calls onMyPoint, which caches the balance text and
 * the number of points waiting, then updates the view if its activity is still alive.
 */
package com.baidu.netdisk.ui.mypoint;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.mypoint.IMyPoint;
import com.baidu.netdisk.mypoint.model.MyPointResponse;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;

/**
 * Loads the account's points for the personal page. The last answer is kept in the preferences
 * (key_my_point_text_show, key_my_point_number_show), so the page shows it at once next time.
 */
public class MyPointPresenter {

    private final IMypointView mView;

    private final IMyPoint mMyPoint;

    public MyPointPresenter(IMypointView view, IMyPoint myPoint) {
        mView = view;
        mMyPoint = myPoint;
    }

    public void loadMyPoint() {
        Activity activity = mView.getActivity();
        // With no activity or no login, nothing is queried and the view gets no callback.
        if (activity == null || !AccountUtils.getInstance().isLogin()) {
            return;
        }
        // A Handler on the main looper is handed to the receiver for delivering the answer.
        mMyPoint.queryMyPoint(activity, new MyPointReceiver(this, new Handler(Looper.getMainLooper())),
                AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
    }

    void onMyPoint(@Nullable MyPointResponse response) {
        if (response == null) {
            return;
        }
        // A missing balance becomes "0". For example, a balance of null with waitReceive 3 stores
        // "0" and 3, then calls onSelectFinish(3, "0").
        String text = response.balance == null ? "0" : response.balance;
        // This is cached before the activity check, so the next visit starts from this answer even
        // if the page closed in the meantime.
        ConfigPreferences.getInstance().putString("key_my_point_text_show", text);
        ConfigPreferences.getInstance().putInt("key_my_point_number_show", response.waitReceive);
        ConfigPreferences.getInstance().asyncCommit();
        Activity activity = mView.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mView.onSelectFinish(response.waitReceive, text);
    }

    private static class MyPointReceiver extends BaseResultReceiver<MyPointPresenter> {

        MyPointReceiver(MyPointPresenter presenter, Handler handler) {
            super(presenter, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull MyPointPresenter presenter, @Nullable Bundle resultData) {
            super.onSuccess(presenter, resultData);
            if (resultData != null) {
                // The bundle needs MyPointResponse's class loader to unparcel it. If resultData is
                // null, the load ends without calling onMyPoint.
                resultData.setClassLoader(MyPointResponse.class.getClassLoader());
                presenter.onMyPoint((MyPointResponse) resultData.getParcelable("com.baidu.netdisk.RESULT"));
            }
        }
    }
}
