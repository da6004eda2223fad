package com.baidu.netdisk.ui.share;

import com.baidu.netdisk.cloudp2p.network.model.MsgRichTextBean;

/**
 * Shares the link of a group.
 */
public interface IGroupLinkShareController {

    /**
     * Shares the group's link card on the channel shareType (image: the card's picture for WeChat).
     */
    void doShare(int shareType, MsgRichTextBean richText, byte[] image);
}
