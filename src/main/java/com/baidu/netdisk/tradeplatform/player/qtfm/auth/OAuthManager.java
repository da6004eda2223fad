package com.baidu.netdisk.tradeplatform.player.qtfm.auth;

/**
 * Client side of IOAuth, resolved by the trade platform's service lookup.
 */
public final class OAuthManager implements IOAuth {
}
