package com.baidu.netdisk.ui.share;

/**
 * Shares a mini-program page: through the share dialog, or straight to one media type.
 */
public interface ISwanShareController {

    void showShareDialog();

    void singleShareByMediaType(String mediaType);
}
