/*
 * Wraps a record of the home list icon position and offers it only to HomeActivity or a subclass,
 * matched by class name along the superclass chain.
 */
package com.baidu.netdisk.ui.advertise.loader;

import android.support.annotation.NonNull;

/**
 * The floating icon advert of the home list (position "android-listicon").
 */
public class BannerAdvertiseData extends Advertise2 {

    public static final String POSITION = "android-listicon";

    public BannerAdvertiseData(@NonNull com.baidu.netdisk.advertise.io.model.Advertise data) {
        super(data);
    }

    @Override
    public boolean supportsListener(Class<?> listenerClass) {
        return isClass(listenerClass, "com.baidu.netdisk.ui.cloudfile.HomeActivity");
    }
}
