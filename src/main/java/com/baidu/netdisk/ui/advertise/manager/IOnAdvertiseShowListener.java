package com.baidu.netdisk.ui.advertise.manager;

import com.baidu.netdisk.ui.advertise.IAdvertiseShowable;

/**
 * A screen that shows adverts. It is told which advert to show at a position, or that a position
 * shows none.
 */
public interface IOnAdvertiseShowListener {

    void onShow(IAdvertiseShowable advertise);

    /**
     * @param position the position that shows nothing, or null for every position of the screen
     */
    void onHide(String position);
}
