package com.baidu.netdisk.ui.advertise.loader;

import android.support.annotation.NonNull;

/**
 * An advert of a position; the position decides which screens it is handed to.
 */
public class Advertise2 extends Advertise {

    public Advertise2(@NonNull com.baidu.netdisk.advertise.io.model.Advertise data) {
        super(data);
    }

    /**
     * Whether a screen of this class shows adverts of this kind. Video adverts go to no listener; the
     * player asks for them itself.
     */
    public boolean supportsListener(Class<?> listenerClass) {
        return false;
    }

    static boolean isClass(Class<?> listenerClass, String name) {
        for (Class<?> c = listenerClass; c != null; c = c.getSuperclass()) {
            if (name.equals(c.getName())) {
                return true;
            }
        }
        return false;
    }
}
