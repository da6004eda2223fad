package com.baidu.netdisk.ui.share;

/**
 * Shares files a mini-program picked.
 */
public interface ISwanFileShareController {

    void showShareDialog();
}
