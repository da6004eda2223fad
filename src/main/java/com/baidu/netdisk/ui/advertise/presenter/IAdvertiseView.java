package com.baidu.netdisk.ui.advertise.presenter;

import android.graphics.Bitmap;

import com.baidu.netdisk.ui.advertise.loader.Advertise2;

/**
 * A screen that shows adverts of the advert table.
 */
public interface IAdvertiseView {

    void showCloudAdvertise(Advertise2 advertise);

    /**
     * The image that was not on the phone yet, once loaded.
     */
    void showAdvertiseImage(Advertise2 advertise, Bitmap bitmap);

    /**
     * @param invalid the advert is gone for good, so the screen forgets it
     */
    void hideAdvertiseView(String position, boolean invalid);
}
