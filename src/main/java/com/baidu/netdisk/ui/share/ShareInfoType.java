package com.baidu.netdisk.ui.share;

/**
 * What a link share controller shares: a group link from one of four places, a gift pack link or
 * a wheel lottery page.
 */
public enum ShareInfoType {
    GROUP_LINK_SHARE_FILE,
    GROUP_LINK_CREATE_GROUP,
    GROUP_LINK_SINGLE_CONVERSATION,
    GROUP_LINK_GROUP_CONVERSATION,
    GIFT_PACK_LINK,
    WHEEL_LOTTERY
}
