package com.baidu.netdisk.tradeplatform.share.ui.viewmodel

/**
 * 分享弹框提供的分享方式（按位）：1 朋友圈，2 微信，4 QQ，8 QQ 会话，16 微博，32 系统分享
 */
class ShareType {

    private var types = 0

    fun addType(type: Int): ShareType {
        types = types or type
        return this
    }

    fun containsType(type: Int) = types and type == type

    override fun toString() = "ShareType($types)"
}
