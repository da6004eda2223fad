package com.baidu.netdisk.platform.trade.business.distribution.model.response

import java.io.Serializable

/**
 * 商品的分佣规则（分享赚佣列表的一项，也是单个商品分佣信息的结果）
 */
class ShareCommissionRule : Serializable
