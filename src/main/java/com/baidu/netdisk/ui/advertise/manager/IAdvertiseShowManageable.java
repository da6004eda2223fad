package com.baidu.netdisk.ui.advertise.manager;

import com.baidu.netdisk.advertise.io.model.Advertise;

/**
 * The advert show service (getService("advertise_show_service")).
 */
public interface IAdvertiseShowManageable {

    /**
     * Registers a screen; it is told at once about the adverts already loaded.
     */
    void addShowListener(IOnAdvertiseShowListener listener);

    /**
     * @return true when no screen is registered any more
     */
    boolean removeShowListener(IOnAdvertiseShowListener listener);

    /**
     * Remembers that the advert was shown to the current user.
     */
    void recordAdvertiseShown(Advertise advertise);
}
