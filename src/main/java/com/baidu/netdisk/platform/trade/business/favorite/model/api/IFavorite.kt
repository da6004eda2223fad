package com.baidu.netdisk.platform.trade.business.favorite.model.api

/**
 * 收藏服务：商品收藏的增删查（由 FavoriteManager 发起）
 */
interface IFavorite
