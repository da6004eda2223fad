package com.baidu.netdisk.tradeplatform.share;

/**
 * Client side of IShare, resolved by the trade platform's service lookup.
 */
public final class ShareManager implements IShare {
}
