package com.baidu.netdisk.advertise.io.model;

/**
 * What a click on an advert does; an {@link Action} sets it up for the screen showing the advert.
 */
public interface IClickable {

    void click();
}
