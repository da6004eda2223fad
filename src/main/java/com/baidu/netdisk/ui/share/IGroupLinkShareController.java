package com.baidu.netdisk.ui.share;

/**
 * Shares the link of a group.
 */
public interface IGroupLinkShareController {
}
