/*
 * Wraps a record of the "me" banner position and accepts as listener only AboutMeActivity or a
 * subclass, matched by class name along the superclass chain.
 */
package com.baidu.netdisk.ui.advertise.loader;

import android.support.annotation.NonNull;

/**
 * The banner of the "me" page (position "android-discovery-banner").
 */
public class BannerAdvertise extends AdvertiseInfo {

    public static final String POSITION = "android-discovery-banner";

    public BannerAdvertise(@NonNull com.baidu.netdisk.advertise.io.model.Advertise data) {
        super(data);
    }

    @Override
    public boolean supportsListener(Class<?> listenerClass) {
        return isClass(listenerClass, "com.baidu.netdisk.ui.AboutMeActivity");
    }
}
