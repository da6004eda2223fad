package com.baidu.netdisk.account.model;

/**
 * The account's video play settings: whether the original and the smooth stream may play through
 * the P2P engine (off unless the server turns them on).
 */
public class ConfigVideoPlay {

    public boolean originalP2pPlayEnabled;

    public boolean smoothP2pPlayEnabled;
}
