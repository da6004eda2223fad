package com.baidu.netdisk.ui.advertise.loader;

import android.support.annotation.NonNull;

/**
 * A banner advert with rotating images.
 */
public class AdvertiseInfo extends Advertise2 {

    public AdvertiseInfo(@NonNull com.baidu.netdisk.advertise.io.model.Advertise data) {
        super(data);
    }
}
