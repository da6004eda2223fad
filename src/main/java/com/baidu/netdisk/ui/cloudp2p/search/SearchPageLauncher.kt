/*
 * Assembles and shows a search page for an Activity by feeding a ContainerBuilder a fixed chain of
 * container descriptions, each a ContainerInfo with a numeric id, optional data and optional
 * layout decoration. show2 drives the builder. Each private build helper returns one ready
 * ContainerInfo and shares no state with the others, so only the order of builder calls in show2
 * matters. The list and state containers are placed below the view with id search_frame.
 * SearchUserPage later looks up the list container by its id, 1023, to clear results.
 */
package com.baidu.netdisk.ui.cloudp2p.search

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.baidu.netdisk.R
import com.baidu.netdisk.uiframe.container.ContainerBuilder
import com.baidu.netdisk.uiframe.container.ContainerInfo
import com.baidu.netdisk.uiframe.container.LayoutContainerInfo
import com.baidu.netdisk.uiframe.container.LayoutDecoratorInfo
import com.baidu.netdisk.uiframe.container.LayoutRule
import com.baidu.netdisk.uiframe.containerimpl.list.CommonListInfo
import com.baidu.netdisk.uiframe.containerimpl.list.ListDataInfo
import com.baidu.netdisk.uiframe.containerimpl.list.ListRequestInfo
import com.baidu.netdisk.uiframe.containerimpl.list.ListStateInfo
import com.baidu.netdisk.uiframe.containerimpl.video.ListEmptyContainerInfo

class SearchPageLauncher {

    /**
     * The chained calls fix where each container lands. Data infos 42, 48, 49 and 51 follow the
     * list group 1023, and progress 14 and empty 15 follow state group 12, so moving a call moves
     * its container. The extra bundle carries key_page_name with the value group_number into the
     * page.
     */
    fun show2(activity: Activity) {
        val extra = Bundle()
        extra.putString("key_page_name", "group_number")

        ContainerBuilder(activity)
                // root container
                .addGroupInfo(ContainerInfo(1,
                        LayoutContainerInfo(5), null))
                // search box container
                .addInfo(buildSearchBoxContainer(activity))
                // list container
                .addGroupInfo(buildResultListContainer())
                // data container
                .addInfo(ContainerInfo(42, ListRequestInfo(false), null))
                .addInfo(ContainerInfo(48))
                .addInfo(ContainerInfo(49))
                .addInfo(ContainerInfo(51))
                // pop to list container
                .popGroup()
                .addGroupInfo(buildStateContainer())
                // progress bar container
                .addInfo(buildProgressContainer())
                // empty logic container
                .addInfo(buildEmptyContainer())
                // pop to parent
                .popGroup().popGroup()
                .setPageRunningData(extra)
                .setBackCover(true)
                .show()
    }

    /**
     * Uses the Context only to read the search_hint string, which becomes the SearchBoxInfo hint
     * along with the value 3. The box spans the parent width and wraps its content height.
     */
    private fun buildSearchBoxContainer(context: Context): ContainerInfo {
        val layoutDecoratorInfo = LayoutDecoratorInfo().apply {
            mWidth = RelativeLayout.LayoutParams.MATCH_PARENT
            mHeight = RelativeLayout.LayoutParams.WRAP_CONTENT
        }
        val hintText = context.resources.getString(R.string.search_hint)
        val info = SearchBoxInfo(hintText, 3)
        return ContainerInfo(43, info, layoutDecoratorInfo)
    }

    private fun buildResultListContainer(): ContainerInfo {
        val layoutDecoratorInfo = LayoutDecoratorInfo().apply {
            gravity = R.color.my_qr_code_background
            // Anchors the list under search_frame so results sit below the search box; the state
            // container repeats the same rule.
            rules.add(LayoutRule(RelativeLayout.BELOW, R.id.search_frame))
        }

        // list data
        val listData = ListDataInfo().apply {
            // Two columns, with the layout info's column width set to 0. The layout info has to be
            // created before its columnWidth can be assigned.
            columnCount = 2
            layoutInfo = ListDataInfo.LayoutInfo()
            layoutInfo.columnWidth = 0
        }
        val containerInfo = CommonListInfo().apply {
            this.listData = listData
        }

        // Id 1023 must stay in step with clearSearchResult in SearchUserPage, which finds this
        // container by that id and casts it to CommonListContainer.
        return ContainerInfo(1023,
                2,
                containerInfo,
                layoutDecoratorInfo)
    }

    private fun buildStateContainer(): ContainerInfo {
        val layoutDecoratorInfo = LayoutDecoratorInfo().apply {
            rules.add(LayoutRule(RelativeLayout.BELOW, R.id.search_frame))
        }
        return ContainerInfo(12, ListStateInfo(), layoutDecoratorInfo)
    }

    private fun buildEmptyContainer(): ContainerInfo {
        // The empty-result view shows the no_result text and the empty_search image at its wrapped
        // size.
        val emptyContainerInfo = ListEmptyContainerInfo().apply {
            this.emptyTextResId = R.string.no_result
            this.mImageResource = R.drawable.empty_search
        }
        val emptyContainerLayout = LayoutDecoratorInfo().apply {
            mWidth = FrameLayout.LayoutParams.WRAP_CONTENT
            mHeight = FrameLayout.LayoutParams.WRAP_CONTENT
            gravity = R.color.transparent
        }

        return ContainerInfo(15, emptyContainerInfo, emptyContainerLayout)
    }

    private fun buildProgressContainer(): ContainerInfo {
        val progressLayout = LayoutDecoratorInfo().apply {
            mWidth = FrameLayout.LayoutParams.WRAP_CONTENT
            mHeight = FrameLayout.LayoutParams.WRAP_CONTENT
        }
        // Passes null data, so the progress container is described only by its wrapped-size
        // layout.
        return ContainerInfo(14, null, progressLayout)
    }

    companion object

}
