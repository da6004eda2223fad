package com.baidu.netdisk.tradeplatform.index.ui.adapter

/**
 * A list whose content is loaded page by page and that shows the loading's progress: loading,
 * empty (or failed) and no-more-data styles, and where the next page's items start.
 */
interface DynamicChangeable {

    /**
     * The items of the page being loaded start at [start].
     */
    fun changeDynamicData(start: Int)

    /**
     * A load starts ([start] true) or ends; [modal] a first load that covers the whole list.
     */
    fun changeLoadingStyle(start: Boolean, modal: Boolean)

    /**
     * A load ended in [success] or failure; [modal] a first load that covers the whole list.
     */
    fun changeEmptyStyle(success: Boolean, modal: Boolean)

    /**
     * Whether another page can be loaded.
     */
    fun changeHasMoreStyle(hasMore: Boolean)
}
