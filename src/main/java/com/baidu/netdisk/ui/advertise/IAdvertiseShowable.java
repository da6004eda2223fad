package com.baidu.netdisk.ui.advertise;

/**
 * An advert that the show service hands to a screen through
 * {@link com.baidu.netdisk.ui.advertise.manager.IOnAdvertiseShowListener#onShow(IAdvertiseShowable)}.
 * Screens tell the kinds apart by class.
 */
public interface IAdvertiseShowable {
}
