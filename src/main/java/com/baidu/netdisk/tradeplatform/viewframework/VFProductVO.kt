package com.baidu.netdisk.tradeplatform.viewframework

import com.baidu.netdisk.tradeplatform.product.model.Author

/**
 * 视图框架组件里的一个商品（从 feed 商品表的一行读出）：缩略图与尺寸、标题与简介、价格、商品类型、
 * 专辑进度、店铺、特权信息、作者、是否已购/试用等
 */
data class VFProductVO(
        val tpl: String?,
        val tvw: Int,
        val tvh: Int,
        val title: String?,
        val brief: String?,
        val isFree: Int,
        val price: Int,
        val ptype: Int,
        val pid: String?,
        val finished: Int,
        val playCount: Long,
        val sid: String?,
        val type: Int,
        val oldPrice: Int,
        val vipPrice: Int,
        val totalskucnt: Int,
        val fpseqnum: Int,
        val pduration: Long,
        val sname: String?,
        val porigin: String?,
        val privilegeInfo: ViewFrameworkPrivilegeInfo?,
        val intro: String?,
        val attentStatus: Int,
        val viewCount: Long,
        val slogo: String?,
        val authors: Array<Author>,
        val hasBuy: Int,
        val isTrial: Int,
        val extension: Array<String>,
        val pSid: String?,
        val pAid: String?
)
