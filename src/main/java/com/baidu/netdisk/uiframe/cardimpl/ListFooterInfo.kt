/*
 * Footer state, one of ListFooterCard's STATE_ constants, plus a flag marking the load request as
 * posted.
 */
package com.baidu.netdisk.uiframe.cardimpl

data class ListFooterInfo(val state: Int, var hasPost: Boolean = false)
