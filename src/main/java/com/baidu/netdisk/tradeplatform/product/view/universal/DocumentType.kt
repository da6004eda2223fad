/*
 * Used both to query cache tasks and to create new ones. A null secondType gives 0.
 */
package com.baidu.netdisk.tradeplatform.product.view.universal

/**
 * 文档商品缓存任务的类型：电子书（[secondType] 1）已购为 5、未购（试读）为 4，其他文档为 0
 */
fun getDocumentType(secondType: Int?, isOwner: Boolean): Int = if (secondType == 1) {
    if (isOwner) 5 else 4
} else {
    0
}
