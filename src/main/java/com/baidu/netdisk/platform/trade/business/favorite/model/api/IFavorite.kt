package com.baidu.netdisk.platform.trade.business.favorite.model.api

import android.content.Context
import android.os.ResultReceiver

/**
 * 收藏服务：商品收藏的增删查（由 FavoriteManager 发起）
 */
interface IFavorite {

    /**
     * 收藏商品
     * @param from 入口来源
     */
    fun add(context: Context, receiver: ResultReceiver, pidList: Array<String>, from: String)

    /**
     * 取从 start 起的一页收藏并存到本地，结果为是否还有下一页
     */
    fun list(context: Context, receiver: ResultReceiver, start: Int)

    /**
     * 查询商品是否已收藏，结果为 Boolean
     */
    fun query(context: Context, receiver: ResultReceiver, pid: String)

    /**
     * 取消收藏
     */
    fun remove(context: Context, receiver: ResultReceiver, pidList: Array<String>)
}
