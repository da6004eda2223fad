package com.baidu.netdisk.tradeplatform.player.qtfm.auth

/**
 * 蜻蜓 FM 授权服务（由 OAuthManager 发起）
 */
interface IOAuth
