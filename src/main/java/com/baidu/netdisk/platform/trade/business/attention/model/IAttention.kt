package com.baidu.netdisk.platform.trade.business.attention.model

import android.content.Context
import android.os.ResultReceiver

/**
 * 关注服务：关注的店铺
 */
interface IAttention {

    /**
     * 分页获取关注列表
     * @param orderType 排序方式
     * @param orderDirection 排序方向
     */
    fun listAttentions(context: Context, receiver: ResultReceiver?, page: Int, orderType: Int, orderDirection: Int)

    /**
     * 关注
     * @param from 入口来源
     */
    fun addAttention(context: Context, receiver: ResultReceiver?, attentions: ArrayList<AttentionObject>,
                     from: String, pOrigin: String?)

    /**
     * 取消关注
     */
    fun cancelAttention(context: Context, receiver: ResultReceiver?, attentions: ArrayList<AttentionObject>)
}
