package com.baidu.netdisk.ui.presenter;

import android.support.v4.app.LoaderManager;

import com.baidu.netdisk.ui.view.IBaseView;

/**
 * The coupon tip of a tab page. Coupons are offers of the paid services, which this build's
 * payment stand-in never makes, so there is no coupon to tell about and no tip is shown.
 */
public class ShowCouponPresenter {

    public ShowCouponPresenter(IBaseView view) {
    }

    /**
     * Loads the coupon tips of the signed-in account: none while payment answers unpaid.
     */
    public void loadCouponTips(LoaderManager loaderManager) {
    }
}
