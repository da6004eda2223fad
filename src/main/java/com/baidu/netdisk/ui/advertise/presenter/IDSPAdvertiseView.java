package com.baidu.netdisk.ui.advertise.presenter;

import android.graphics.Bitmap;

import com.baidu.netdisk.ui.advertise.loader.AdvertiseInfo;

/**
 * A screen with a banner that shows adverts of the advert table or of an advert platform (DSP).
 */
public interface IDSPAdvertiseView {

    void showCloudAdvertise(AdvertiseInfo advertise);

    void showDSPAdvertise(AdvertiseInfo advertise);

    /**
     * The advert platform did not answer in time.
     */
    void countDSPTimeout();

    void showAdvertiseImage(AdvertiseInfo advertise, Bitmap bitmap);

    void hideAdvertiseView(String position, boolean invalid);
}
