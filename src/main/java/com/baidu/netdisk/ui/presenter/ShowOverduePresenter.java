/*
 * Fetches the signed-in account's quota overrun info through CloudFileService and turns it into a
 * tip text and link, kept in mQuotaTip and mQuotaUrl. The answer arrives through
 * QuotaOverrunReceiver, which calls onQuotaOverrun; that method either clears the kept tip or sets
 * it and tries to show it. A tip only reaches the page while mResumed is true and the view is an
 * IQuotaTipView, so a tip that arrives while the page is paused is kept and shown by the next
 * onViewResume.
 */
package com.baidu.netdisk.ui.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.model.Cross;
import com.baidu.netdisk.cloudfile.io.model.QuotaOverrunResponse;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.kernel.util.FileSizeUtils;
import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.view.IQuotaTipView;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;

/**
 * The tip of an ended VIP whose files are over the free space: loaded from the quota overrun
 * info of the account, shown by a page that is an IQuotaTipView while it is in front.
 */
public class ShowOverduePresenter {

    /**
     * Bundle key under which the receiver finds the parcelable QuotaOverrunResponse.
     */
    private static final String RESULT = "com.baidu.netdisk.RESULT";

    private final IBaseView mView;

    /**
     * Set by onViewResume and cleared by onViewPause; showQuotaTip does nothing while it is false.
     */
    private boolean mResumed;

    /**
     * Null means there is no tip; it is only set after a response with a quota above zero.
     */
    private String mQuotaTip;

    private String mQuotaUrl;

    public ShowOverduePresenter(IBaseView view) {
        mView = view;
    }

    /**
     * Asks for the account's quota overrun info; a tip is kept when the account is over its
     * space, and shown at once when the page is in front.
     */
    public void onLoadOverdueTips(LoaderManager loaderManager) {
        Activity activity = mView.getActivity();
        // Without an activity there is nothing to call back to, and without a signed-in account
        // there is nothing to ask about, so no request is made.
        if (activity == null || !AccountUtils.getInstance().isLogin()) {
            return;
        }
        // A handler on the main looper is passed for the receiver to deliver its result on.
        CloudFileService.getQuotaOverrunInfo(activity,
                new QuotaOverrunReceiver(this, new Handler(Looper.getMainLooper())));
    }

    public void onViewResume(LoaderManager loaderManager) {
        mResumed = true;
        // Shows a tip that came in while the page was paused.
        showQuotaTip();
    }

    public void onViewPause(LoaderManager loaderManager) {
        mResumed = false;
    }

    public String getQuotaTip() {
        return mQuotaTip;
    }

    public String getQuotaUrl() {
        return mQuotaUrl;
    }

    /**
     * After this, showQuotaTip shows nothing until a later response sets the tip again.
     */
    public void clearQuotaTipInfo() {
        mQuotaTip = null;
        mQuotaUrl = null;
    }

    void onQuotaOverrun(@Nullable QuotaOverrunResponse response) {
        Activity activity = mView.getActivity();
        if (activity == null) {
            return;
        }
        Cross cross = response == null ? null : response.getCross();
        // A missing response, a missing cross, or a quota of zero or less all clear any earlier
        // tip, so an old tip does not outlive the overrun.
        if (cross == null || cross.getQuota() <= 0) {
            clearQuotaTipInfo();
            return;
        }
        // The surplus time is read as seconds and rounded down to whole days; a negative value
        // counts as 0. For example, 200000 gives 2 days and -5 gives 0.
        long days = Math.max(0, cross.getSurplusTime()) / (24L * 60 * 60);
        mQuotaTip = activity.getString(R.string.quota_overrun_tip, FileSizeUtils.formatFileSize(cross.getQuota()), days);
        mQuotaUrl = activity.getString(R.string.quota_overrun_tip_link);
        showQuotaTip();
    }

    private void showQuotaTip() {
        if (mResumed && mQuotaTip != null && mView instanceof IQuotaTipView) {
            ((IQuotaTipView) mView).showVipQuotaOverdueTip(mQuotaTip, mQuotaUrl);
        }
    }

    private static class QuotaOverrunReceiver extends BaseResultReceiver<ShowOverduePresenter> {

        QuotaOverrunReceiver(@NonNull ShowOverduePresenter presenter, @NonNull Handler handler) {
            super(presenter, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull ShowOverduePresenter presenter, @Nullable Bundle resultData) {
            super.onSuccess(presenter, resultData);
            // A null bundle passes null, which clears the tip.
            presenter.onQuotaOverrun(resultData == null ? null
                    : resultData.<QuotaOverrunResponse>getParcelable(RESULT));
        }
    }
}
