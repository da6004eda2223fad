package com.baidu.netdisk.tradeplatform.feed.ui

const val ALL_TAB_REQUEST_CODE = 1001
/**
 * Result code FeedAllTabActivity sets when the user picks a tab.
 */
const val ALL_TAB_RESPONSE_CODE = 1002
