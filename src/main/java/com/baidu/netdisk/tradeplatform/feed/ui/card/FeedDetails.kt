/*
 * Opens a feed product's detail page, passing its type, product type, pid and origin, with the
 * source marked as the home feed.
 */
package com.baidu.netdisk.tradeplatform.feed.ui.card

import android.app.Activity
import com.baidu.netdisk.tradeplatform.feed.model.data.CommonFeedProductInfo
import com.baidu.netdisk.tradeplatform.library.business.gotoDetailPage

/** 来源：首页 feed */
private const val FROM_FEED = 100000

/**
 * 打开 feed 中这个商品的详情页
 */
fun CommonFeedProductInfo.goToDetailsPage(activity: Activity) {
    gotoDetailPage(activity, type, pType, pid, null, FROM_FEED, pOrigin = pOrigin)
}
