package com.baidu.netdisk.ui.search.service;

/**
 * Data of the spacer under a list: how many pixels it keeps free.
 */
public class BottomHolder {

    public int mHeight;
}
