package com.baidu.netdisk.platform.trade.business.favorite.model.api;

/**
 * Client side of IFavorite, resolved by the trade platform's service lookup.
 */
public final class FavoriteManager implements IFavorite {
}
