package com.baidu.netdisk.ui.share;

/**
 * Shares a card of the card package privately; the dialog shows the given title.
 */
public interface ICardPrivacyShareController {

    void showShareDialog(String title);
}
