package com.baidu.netdisk.ui.advertise.manager;

/**
 * A screen whose advert show service is shared with the fragments it hosts.
 */
public interface IAdvertiseCloseable {

    IAdvertiseShowManageable getAdvertiseShowManager();
}
