package com.baidu.netdisk.ui.advertise.loader;

import android.support.annotation.NonNull;

import com.baidu.netdisk.advertise.storage.db.AdvertiseDao;

/**
 * The advert of the start screen (position "android-splash").
 */
public class SplashAdvertise extends Advertise2 {

    public static final String POSITION = "android-splash";

    public SplashAdvertise(@NonNull com.baidu.netdisk.advertise.io.model.Advertise data) {
        super(data);
    }

    /**
     * True only when the advert table holds a splash advert whose time has come; the start screen
     * then waits a moment for it.
     */
    public static boolean isEnabled() {
        return new AdvertiseDao().hasActivatedAdvertise(POSITION);
    }

    @Override
    public boolean supportsListener(Class<?> listenerClass) {
        return isClass(listenerClass, "com.baidu.netdisk.ui.Navigate")
                || isClass(listenerClass, "com.baidu.netdisk.ui.advertise.FlashAdvertiseActivity");
    }
}
