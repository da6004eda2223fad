/*
 * Maps the `style` string of a `ViewFramework` onto UI pieces: a numeric style id, a concrete
 * `BaseVFFrameView`, or a dynamic data handler. Every function is a stateless companion function
 * that matches `view.style` by exact, case-sensitive string equality and returns null for any
 * style it does not know. `getViewStyleId` and `createView` cover the same fourteen styles, so a
 * non-null id means `createView` can build a view for that style. `"na_product_feed_list"` gets
 * neither an id nor a view; only `createDynamicDataHandler` answers it.
 */
package com.baidu.netdisk.tradeplatform.viewframework

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.support.v4.app.FragmentActivity

import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.tradeplatform.stats.StatsInfo
import com.baidu.netdisk.tradeplatform.stats.StatsManager
import com.baidu.netdisk.tradeplatform.viewframework.ui.handler.VFProductDynamicDataHandler
import com.baidu.netdisk.tradeplatform.viewframework.ui.view.BaseVFFrameView
import com.baidu.netdisk.tradeplatform.viewframework.ui.view.VFBannerView
import com.baidu.netdisk.tradeplatform.viewframework.ui.view.VFGuideSquaredView
import com.baidu.netdisk.tradeplatform.viewframework.ui.view.VFGuideView
import com.baidu.netdisk.tradeplatform.viewframework.ui.view.VFHorizontalGuideStoreView
import com.baidu.netdisk.tradeplatform.viewframework.ui.view.VFHorizontalSquaredBoardView
import com.baidu.netdisk.tradeplatform.viewframework.ui.view.VFHorizontalSquaredView
import com.baidu.netdisk.tradeplatform.viewframework.ui.view.VFImageSquaredView
import com.baidu.netdisk.tradeplatform.viewframework.ui.view.VFIncentiveView
import com.baidu.netdisk.tradeplatform.viewframework.ui.view.VFProductHorizontalListView
import com.baidu.netdisk.tradeplatform.viewframework.ui.view.VFProductPageView
import com.baidu.netdisk.tradeplatform.viewframework.ui.view.VFProductPlayListView
import com.baidu.netdisk.tradeplatform.viewframework.ui.view.VFProductSquaredView
import com.baidu.netdisk.tradeplatform.viewframework.ui.view.VFSmallBannerView
import com.baidu.netdisk.tradeplatform.viewframework.ui.view.VFWebView

/**
 * Create View Based on ViewFramework
 * ViewFramework 业务
 * ViewFrameworkFactory view 责任生成
 */
@Tag("ViewFrameworkFactory")
class ViewFrameworkFactory {

    /**
     * Held in a companion object, so callers use the factory without creating an instance and no
     * state is kept between calls.
     */
    companion object {
        /**
         * 通过 ViewFramework style 转换为 view styleId
         */
        fun getViewStyleId(view: ViewFramework): Int? {
            // Ids run from 1 to 14 with no gaps. For example, `"web_content"` gives 8. When adding
            // a style, keep this table in step with the `when` in `createView`.
            when (view.style) {
                "na_banner" -> return 1
                "na_guide" -> return 2
                "na_product_squared" -> return 3
                "na_product_horizontal_list" -> return 4
                "na_guide_squared" -> return 5
                "na_image_squared" -> return 6
                "na_product_page_view" -> return 7
                "web_content" -> return 8
                "na_product_play_list" -> return 9
                "na_incentive" -> return 10
                "na_horizontal_squared" -> return 11
                "na_horizontal_squared_board" -> return 12
                "na_horizontal_guide_store" -> return 13
                "na_small_banner" -> return 14
            }

            // A null style also ends here, because null equals none of the string branches.
            return null
        }

        /**
         * 创建对应的 view
         */
        fun createView(view: ViewFramework,
                       context: Context,
                       activity: FragmentActivity,
                       owner: LifecycleOwner): BaseVFFrameView? {
            // `VFIncentiveView`, `VFHorizontalSquaredBoardView` and `VFHorizontalGuideStoreView`
            // are built without the `LifecycleOwner`. Every other view receives all four
            // arguments.
            when (view.style) {
                "na_banner" -> return VFBannerView(context, view, activity, owner)
                "na_guide" -> return VFGuideView(context, view, activity, owner)
                "na_product_horizontal_list" -> return VFProductHorizontalListView(context, view, activity, owner)
                "na_product_squared" -> return VFProductSquaredView(context, view, activity, owner)
                "na_guide_squared" -> return VFGuideSquaredView(context, view, activity, owner)
                "na_image_squared" -> return VFImageSquaredView(context, view, activity, owner)
                "na_product_page_view" -> return VFProductPageView(context, view, activity, owner)
                "web_content" -> return VFWebView(context, view, activity, owner)
                "na_product_play_list" -> return VFProductPlayListView(context, view, activity, owner)
                "na_incentive" -> {
                    // A new `StatsManager` records one `"business_incentive_create_trade_view"`
                    // count each time an incentive view is built, before construction. Calling
                    // this function more than once for the same style counts more than once.
                    StatsManager().count(context, StatsInfo("business_incentive_create_trade_view"))
                    return VFIncentiveView(context, view, activity)
                }
                "na_horizontal_squared" -> return VFHorizontalSquaredView(context, view, activity, owner)
                "na_horizontal_squared_board" -> return VFHorizontalSquaredBoardView(context, view, activity)
                "na_horizontal_guide_store" -> return VFHorizontalGuideStoreView(context, view, activity)
                "na_small_banner" -> return VFSmallBannerView(context, view, activity, owner)
            }

            // Reached for unknown styles and for `"na_product_feed_list"`, so callers must handle
            // a missing view.
            return null
        }

        /**
         *  设置特殊的数据源
         *  一些view需要通过数据源去更新自己的属性
         *  这里提供一个dataHandler能够将activity去传递数据
         */
        fun createDynamicDataHandler(view: ViewFramework,
                                     context: Context,
                                     activity: FragmentActivity,
                                     owner: LifecycleOwner): VFProductDynamicDataHandler? {
            // Only the feed list style gets a handler. That style has no view of its own from
            // `createView`.
            when (view.style) {
                "na_product_feed_list" -> return VFProductDynamicDataHandler(context, view, activity, owner)
            }
            // Any other style, including the fourteen view styles, gets no handler.
            return null
        }

        /**
         *  某些view需要左右padding为0
         */
        fun isNoMarginView(view: ViewFramework): Boolean {
            // Reports true for every `ViewFramework`, whatever its style, so every view is treated
            // as needing zero left and right padding.
            return true
        }
    }
}
