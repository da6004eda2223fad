/*
 * Records search-label page statistics: one page-show operation each time the view is created, and
 * one list-depth operation for each stretch of results. A first-page list request flushes the
 * count gathered so far and starts a new one. Scroll events raise the count to the deepest
 * position seen, and destroying the view flushes the last count.
 */
package com.baidu.netdisk.ui.cloudp2p.search

import android.view.View
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.uiframe.event.UiEvent
import com.baidu.netdisk.uiframe.container.BaseContainer
import com.baidu.netdisk.uiframe.containerimpl.list.CommonRequestInfo

/**
 *  ================================================
 *  功能描述： 搜索页面Action上报的统计Container<br></br>
 *
 */
class SearchLabelStatContainer : BaseContainer() {
    private var listShowCount = 0
    /**
     * Starts as true, so no depth is reported until a first-page request has begun a stretch;
     * destroying the view before that records only the page show.
     */
    private var isReported = true

    override fun onCreateView(): View? {
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("search_label_page_show_count")
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        reportListShow()
    }

    override fun onCommonEvent(event: UiEvent?): Boolean {
        when (event?.what) {
            // 列表请求
            1024 -> {
                // The first-page request reports the previous stretch before resetting, so each
                // search's depth is recorded once, under its own count.
                val requestInfo = event?.obj as CommonRequestInfo
                if (requestInfo.first) {
                    reportListShow()
                    isReported = false
                    listShowCount = 0
                    return false
                }
                return false
            }
            // 列表滚动状态变化
            1007 -> {
                // Only events with arg1 equal to 2 and a non-negative arg2 change the count; all
                // others are ignored.
                if (event != null && event.arg1 == 2 && event.arg2 >= 0) {
                    // The deepest position seen is kept: arg2 5 gives 4, and a later arg2 2 leaves 4.
                    listShowCount = Math.max(listShowCount, event.arg2 - 1)
                    return false
                }
            }
        }
        return false
    }

    private fun reportListShow() {
        // Setting isReported before recording ensures that a later destroy or first-page request
        // does not report the same stretch twice.
        if (isReported.not()) {
            isReported = true
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("search_label_page_list_show_count", listShowCount.toString())
        }
    }

}
