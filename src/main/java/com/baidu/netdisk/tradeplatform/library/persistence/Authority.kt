/*
 * Holds the suffixes used to name this module's ContentProvider authorities, one constant per data
 * area.
 */
package com.baidu.netdisk.tradeplatform.library.persistence

/**
 * This is a constant holder for ContentProvider's authority
 *
 */
object Authority {
    /**
     * Every value starts with a dot and is only a suffix, so it has to be joined to some prefix
     * before it forms a full authority.
     */
    const val category = ".trade.category"
    const val stats = ".trade.stats"
    const val area = ".trade.area"
    const val subHall = ".trade.subhall"
    const val detail = ".trade.detail"
    const val player = ".trade.player"
    const val download = ".trade.download"
    const val order = ".trade.order"
    const val config = ".trade.config"
    const val search = ".trade.search"
    const val store = ".trade.store"
    const val recommend = ".trade.recommend"
    const val viewFramework = ".trade.viewframework"
    const val album = ".trade.album"
    const val feed = ".trade.feed"
}
