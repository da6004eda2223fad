/*
 * A single callback that receives the list item the user clicked.
 */
package com.baidu.netdisk.tradeplatform.library.view

/**
 * 列表项被点击
 */
interface OnItemClickListener<T> {
    fun onItemClick(item: T)
}
