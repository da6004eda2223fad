package com.baidu.netdisk.ui.presenter;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.ui.quota.viewmodel.QuotaOverrunViewModel;

/**
 * The check made each time the app comes back to the front while signed in: the quota limit of
 * the account, as the home page checks it, for the screen in front (under the limit's own rule it
 * opens the locked page or warns of the coming limit).
 */
public class ForegroundCheckPresenter {

    public ForegroundCheckPresenter(Context context) {
    }

    public void check() {
        FragmentActivity activity = BaseActivity.getTopAvailableActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        QuotaOverrunViewModel model = ViewModelProviders.of(activity).get(QuotaOverrunViewModel.class);
        model.observeQuotaLimitData(activity);
        model.fetchQuotaLimitData();
    }
}
