package com.baidu.netdisk.ui.preview.image

/**
 * 更多操作的一个item的数据
 */
internal data class MoreOperationInfo(
        val title: String, //用来在界面中显示
        val type: Int,
        val icon: String,
        val res: Int, //本地资源
        val statistics: String, //统计
        val extra: String //扩展字段
)
