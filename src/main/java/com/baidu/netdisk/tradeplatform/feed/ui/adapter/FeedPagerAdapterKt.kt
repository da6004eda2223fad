/*
 * Tab type codes that FeedPagerAdapter compares with TABCategory.type.
 */
@file:JvmName("FeedPagerAdapterKt")

package com.baidu.netdisk.tradeplatform.feed.ui.adapter

const val NATIVE_PAGE = 0
const val H5_PAGE = 1
