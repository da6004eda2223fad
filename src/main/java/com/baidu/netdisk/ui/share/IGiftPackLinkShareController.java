package com.baidu.netdisk.ui.share;

/**
 * Shares the link of a gift pack.
 */
public interface IGiftPackLinkShareController {
}
