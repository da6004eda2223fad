/*
 * Builds and shows the page for searching friends' group labels by describing its containers to
 * ContainerBuilder and then calling show once. showPage nests everything in one outer group: a
 * title bar, a search box, a two-column result list with its request and helper containers, a
 * list-state group holding a placeholder and an empty view, and the recommended-label container.
 * Each private factory returns one ContainerInfo with its layout decorator, and several of them
 * anchor with LayoutRule(3, R.id.search_frame). Recommended labels are read from server config
 * while the page is being built, so a config change only reaches pages opened afterwards.
 */
package com.baidu.netdisk.ui.cloudp2p.search

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.R
import com.baidu.netdisk.base.storage.config.SearchLabelRecommendConfig
import com.baidu.netdisk.base.storage.config.ServerConfigKey
import com.baidu.netdisk.label.entity.CharacterLabel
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
import com.bralatec.themeskin.loader.ThemeSkinLoader
import java.util.Random

/**
 *  ================================================
 *  功能描述：创建分组中好友搜索的page <br></br>
 *
 */
class FriendGroupLabelSearchPage {

    /**
     *  展示好友搜索的页面
     *
     *  @param activity 上下文
     *
     *  @param from 跳转来源
     */
    fun showPage(activity: Activity, from: String) {
        // This page stores "friend_group_label_search" under key_page_name, while LabelSearchPage
        // stores "label_search" under the same key; the bundle reaches the page through
        // setPageRunningData.
        val bundle = Bundle()
        bundle.putString("key_page_name", "friend_group_label_search")

        // There are three addGroupInfo calls and three popGroup calls, and the pops close the
        // result-list group, the list-state group and the outer group in that order, so moving a
        // popGroup changes which group the following infos join. The from argument is passed only
        // as the data of the info whose first argument is 50.
        ContainerBuilder(activity)
                .addGroupInfo(ContainerInfo(1, LayoutContainerInfo(5), null))

                // 标题栏
                .addInfo(ContainerInfo(46))

                .addInfo(createSearchBox(activity))

                // 搜索结果列表
                .addGroupInfo(createLabelList())
                .addInfo(ContainerInfo(42, ListRequestInfo(), null))

                .addInfo(ContainerInfo(48))
                .addInfo(ContainerInfo(49))
                .addInfo(ContainerInfo(50, from, null))
                .addInfo(ContainerInfo(51))
                .popGroup()
                .addGroupInfo(createListState())
                // 占位
                .addInfo(createPlaceholder())
                // 返回空页面
                .addInfo(createEmptyView())
                .popGroup()

                //推荐标签列表
                .addInfo(createLabelContainer(activity))
                .popGroup()
                .setPageRunningData(bundle)
                .setSoftInputMode(36)
                .setBackCover(true)
                .show()
    }

    /**
     * 搜索框
     */
    private fun createSearchBox(context: Context): ContainerInfo {
        val layoutDecoratorInfo = LayoutDecoratorInfo().apply {
            mWidth = -1
            mHeight = -2
        }
        // The hint is read from the activity's resources, so it follows that activity's locale and
        // configuration.
        val hint = context.resources.getString(R.string.search_friend_group_label_page_hint)
        val info = SearchBoxInfo(hint, 7)
        return ContainerInfo(43, info, layoutDecoratorInfo)
    }

    /**
     * 标签列表
     */
    private fun createLabelList(): ContainerInfo {
        val layoutDecoratorInfo = LayoutDecoratorInfo().apply {
            gravity = R.color.my_qr_code_background
            rules.add(LayoutRule(3, R.id.search_frame))
        }
        // The results use two columns with a column width of 0; LabelSearchPage builds the same
        // list but with 1022 as the first argument instead of 1023.
        val listData = ListDataInfo().apply {
            columnCount = 2
            layoutInfo = ListDataInfo.LayoutInfo().apply {
                columnWidth = 0
            }
        }
        val commonListInfo = CommonListInfo().apply {
            this.listData = listData
        }
        return ContainerInfo(1023, 2, commonListInfo, layoutDecoratorInfo)
    }

    /**
     * 列表状态页面，加载中，重连等
     */
    private fun createListState(): ContainerInfo {
        // The state group uses the same anchor rule as the result list, so both are laid out
        // against R.id.search_frame.
        val layoutDecoratorInfo = LayoutDecoratorInfo().apply {
            rules.add(LayoutRule(3, R.id.search_frame))
        }
        return ContainerInfo(12, ListStateInfo(), layoutDecoratorInfo)
    }

    private fun createEmptyView(): ContainerInfo {
        // The empty state shows R.string.no_result with the empty_search drawable, unlike
        // LabelSearchPage, which uses label-specific text and image.
        val listEmptyContainerInfo = ListEmptyContainerInfo().apply {
            emptyTextResId = R.string.no_result
            mImageResource = R.drawable.empty_search
        }
        val layoutDecoratorInfo = LayoutDecoratorInfo().apply {
            mWidth = -2
            mHeight = -2
            gravity = R.color.transparent
        }

        return ContainerInfo(15, listEmptyContainerInfo, layoutDecoratorInfo)
    }

    private fun createPlaceholder(): ContainerInfo {
        val layoutDecoratorInfo = LayoutDecoratorInfo().apply {
            mHeight = -2
            mWidth = -2
        }

        // The placeholder carries no data, only its layout decorator.
        return ContainerInfo(14, null, layoutDecoratorInfo)
    }

    private fun createLabelContainer(context: Context): ContainerInfo {
        val layoutDecoratorInfo = LayoutDecoratorInfo().apply {
            mWidth = -1
            mHeight = -1
            rules.add(LayoutRule(3, R.id.search_frame))
        }
        // The labels are loaded synchronously during page construction, and the result may be
        // null; RecommendLabelContainer hides itself when this data is null or empty.
        val labels = loadRecommendLabels(context)
        return ContainerInfo(45, labels, layoutDecoratorInfo)

    }

    /**
     * 加载推荐标签
     */
    private fun loadRecommendLabels(context: Context): ArrayList<CharacterLabel>? {
        val labelList = ArrayList<CharacterLabel>()
        val config = SearchLabelRecommendConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.SEARCH_LABEL_RECOMMED_CONFIG))
        val label = config.recommendLabelList
        // A missing label list returns an empty ArrayList while an empty list returns null; either
        // way the recommended-label container ends up hidden.
        if (label == null) {
            return labelList
        } else if (label.isEmpty()) {
            return null
        }
        // label_colors must be non-empty, since Random.nextInt rejects a bound of 0. With four
        // colors, each label independently gets one of colors[0] to colors[3], so two labels may
        // share a color and the colors change between openings.
        val colors = BaseApplication.getInstance().resources.getIntArray(R.array.label_colors)
        for (s in label) {
            // TextUtils.isEmpty is true for null or zero-length strings, so those entries are
            // skipped, but a string of spaces is still turned into a label.
            if (!TextUtils.isEmpty(s)) {
                val characterLabel = CharacterLabel()
                characterLabel.name = s
                // The background color is taken from the current theme skin, so every label gets
                // the same background and only the text color varies.
                characterLabel.backgroundColor = ThemeSkinLoader.getInstance().getColor(R.color.bg_dn_common_color_light)
                characterLabel.textColor = colors[Random().nextInt(colors.size)]
                labelList.add(characterLabel)
            }
        }
        return labelList
    }

    companion object
}
