package com.baidu.netdisk.ui.cloudfile;

/**
 * A screen whose title bar follows the mode of the list below it: 0 normal, 1 edit, 3 transfer,
 * 4 share.
 */
public interface IUpdateTitleBarListener {

    void updateTitleBarMode(int mode);
}
