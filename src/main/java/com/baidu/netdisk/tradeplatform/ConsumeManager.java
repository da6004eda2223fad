package com.baidu.netdisk.tradeplatform;

/**
 * Client side of IConsume, resolved by the trade platform's service lookup.
 */
public final class ConsumeManager implements IConsume {
}
