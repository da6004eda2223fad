/*
 * Builds and shows the label search page, optionally prefilled with a query, by describing its
 * containers to ContainerBuilder and calling show once. The layout matches
 * FriendGroupLabelSearchPage, with these differences: the title bar receives the query as its
 * data, a search header container is added after the recommended labels, no caller source is
 * passed, and the soft input mode depends on whether a query was given. Recommended labels come
 * from server config at build time and are given, possibly null, to RecommendLabelContainer. The
 * private factories each return one ContainerInfo whose decorator places it, most of them below
 * R.id.search_frame.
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
 *  功能描述：创建标签搜索的page <br></br>
 */
class LabelSearchPage {


    /**
     *  打开标签搜索页面
     *
     *  @param activity 上下文
     *
     *  @param query 搜索内容
     */
    fun showPage(activity: Activity, query: String = "") {
        // An empty query selects 36 and a non-empty one selects 32, so showPage(activity) gives 36
        // and showPage(activity, "x") gives 32; the default parameter lets Kotlin callers omit the
        // query.
        val softInputMode = if (TextUtils.isEmpty(query)) 36 else 32

        val bundle = Bundle()
        bundle.putString("key_page_name", "label_search")
        // The three addGroupInfo calls are matched by three popGroup calls. createSearchHeader is
        // added after the recommended labels and before the last pop, so it belongs to the outer
        // group. Here the info with first argument 49 gets a ListRequestInfo, whereas the friend
        // group page gives it no data.
        ContainerBuilder(activity)
                .addGroupInfo(ContainerInfo(1, LayoutContainerInfo(5), null))
                // 标题栏
                .addInfo(ContainerInfo(46))

                .addInfo(createTitleBar(query))

                // 搜索结果列表
                .addGroupInfo(createLabelList())
                .addInfo(ContainerInfo(42, ListRequestInfo(), null))
                .addInfo(ContainerInfo(49, ListRequestInfo(), null))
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
                .addInfo(createSearchHeader())
                .popGroup()
                .setPageRunningData(bundle)
                .setSoftInputMode(softInputMode)
                .setBackCover(true)
                .show()
    }

    /**
     * The query becomes the title container's data, and this container is anchored with rule 3 to
     * R.id.title_bar_general_root_view, while the other anchored containers use R.id.search_frame.
     */
    private fun createTitleBar(query: String): ContainerInfo {
        val layoutDecoratorInfo = LayoutDecoratorInfo().apply {
            mWidth = -1
            mHeight = -2
            rules.add(LayoutRule(3, R.id.title_bar_general_root_view))
        }

        return ContainerInfo(41, query, layoutDecoratorInfo)
    }

    private fun createSearchHeader(): ContainerInfo {
        // The header carries no data and shares the list's anchor rule and full-width sizing.
        val listDecoratorInfo = LayoutDecoratorInfo().apply {
            mWidth = -1
            mHeight = -2
            rules.add(LayoutRule(3, R.id.search_frame))
        }
        return ContainerInfo(44, null, listDecoratorInfo)
    }

    private fun createPlaceholder(): ContainerInfo {
        val layoutDecoratorInfo = LayoutDecoratorInfo().apply {
            mHeight = -2
            mWidth = -2
        }
        return ContainerInfo(14, null, layoutDecoratorInfo)
    }

    private fun createEmptyView(): ContainerInfo {
        // This empty state uses the label-specific tip text and image and sets no gravity, unlike
        // the friend group page's empty view.
        val listEmptyContainerInfo = ListEmptyContainerInfo().apply {
            emptyTextResId = R.string.list_label_empty_tips
            mImageResource = R.drawable.list_label_empty_tips
        }
        val emptyDecoratorInfo = LayoutDecoratorInfo().apply {
            mWidth = -2
            mHeight = -2
        }
        return ContainerInfo(15, listEmptyContainerInfo, emptyDecoratorInfo)
    }


    private fun createListState(): ContainerInfo {
        // The state group is anchored below the search frame exactly like the result list, so the
        // two stay aligned if that rule changes in both places.
        val listStateInfo = ListStateInfo()
        val stateDecoratorInfo = LayoutDecoratorInfo().apply {
            rules.add(LayoutRule(3, R.id.search_frame))
        }
        return ContainerInfo(12, listStateInfo, stateDecoratorInfo)

    }

    /**
     * 标签列表
     */
    private fun createLabelList(): ContainerInfo {
        val layoutDecoratorInfo = LayoutDecoratorInfo().apply {
            gravity = R.color.my_qr_code_background
            rules.add(LayoutRule(3, R.id.search_frame))
        }
        val listData = ListDataInfo().apply {
            columnCount = 2
            layoutInfo = ListDataInfo.LayoutInfo().apply {
                columnWidth = 0
            }
        }
        val commonListInfo = CommonListInfo().apply {
            this.listData = listData
        }
        // The two-column list layout is the same as in FriendGroupLabelSearchPage; only the first
        // argument differs, 1022 here versus 1023 there.
        return ContainerInfo(1022, 2, commonListInfo, layoutDecoratorInfo)
    }

    private fun createLabelContainer(context: Context): ContainerInfo {
        val layoutDecoratorInfo = LayoutDecoratorInfo().apply {
            mWidth = -1
            mHeight = -1
            rules.add(LayoutRule(3, R.id.search_frame))
        }
        return ContainerInfo(45, loadRecommendLabels(context), layoutDecoratorInfo)

    }

    /**
     * 加载推荐标签
     */
    private fun loadRecommendLabels(context: Context): ArrayList<CharacterLabel>? {
        val labelList = ArrayList<CharacterLabel>()
        // The config string is parsed again on every call, so each page build reflects the current
        // server value. A null list returns an empty ArrayList and an empty list returns null.
        val configLive = SearchLabelRecommendConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.SEARCH_LABEL_RECOMMED_CONFIG))
        val label = configLive.recommendLabelList
        if (label == null) {
            return labelList
        } else if (label.isEmpty()) {
            return null
        }
        val colors = BaseApplication.getInstance().resources.getIntArray(R.array.label_colors)
        for (s in label) {
            if (!TextUtils.isEmpty(s)) {
                val characterLabel = CharacterLabel()
                characterLabel.name = s
                characterLabel.backgroundColor = ThemeSkinLoader.getInstance().getColor(R.color.bg_dn_common_color_light)
                // A new Random is created for every label, and colors must be non-empty or nextInt
                // fails with a bound of 0.
                characterLabel.textColor = colors[Random().nextInt(colors.size)]
                labelList.add(characterLabel)
            }
        }
        return labelList
    }

    companion object
}
