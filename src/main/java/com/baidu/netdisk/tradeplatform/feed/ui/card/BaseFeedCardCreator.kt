/*
 * Builds feed cards for a RecyclerView: subclasses create the view holders, and this base class
 * binds store and product data to them. Each bind first sends an exposure stat. If the holder is a
 * FeedListAdapter.VFProductBaseHolder, it then fills the store header, the follow button and the
 * item click. A click on the item chooses a native detail screen or an H5 web page. The choice
 * depends on the product type and on an offline H5 config that is read from global config at click
 * time.
 */
package com.baidu.netdisk.tradeplatform.feed.ui.card

import android.app.Activity
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.baidu.netdisk.component.external.api.ConfigApiHelper
import com.baidu.netdisk.component.external.api.SchemeRouterFacade as ProductWebLauncher
import com.baidu.netdisk.platform.trade.business.attention.view.widget.AttentionListButton
import com.baidu.netdisk.platform.trade.library.stats.ExposedStatsInfo
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.config.model.H5OfflineConf
import com.baidu.netdisk.tradeplatform.feed.model.data.CommonFeedProductInfo
import com.baidu.netdisk.tradeplatform.feed.ui.adapter.FeedListAdapter
import com.baidu.netdisk.tradeplatform.library.persistence.sharePreferences
import com.baidu.netdisk.tradeplatform.library.view.widget.imageview.loadCircleWithOutLine
import com.baidu.netdisk.tradeplatform.library.view.widget.show
import com.baidu.netdisk.tradeplatform.product.view.DetailsActivity
import com.baidu.netdisk.tradeplatform.product.view.image.ImageDetailsActivity
import com.baidu.netdisk.tradeplatform.stats.StatsInfo
import com.baidu.netdisk.tradeplatform.stats.StatsManager
import com.baidu.netdisk.tradeplatform.stats.UserTrackDelegate
import com.baidu.netdisk.tradeplatform.store.model.StoreList
import com.baidu.netdisk.tradeplatform.store.ui.view.StoreProductListActivity
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.bralatec.library.objectpersistence.utils.DebugLog

/**
 * Holds the Activity used as the Context for stats, image and detail intents, and as the launcher
 * for every screen these cards open.
 */
abstract class BaseFeedCardCreator(val activity: Activity) {

    abstract fun onCreateChildrenViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder


    /**
     * Subclasses may override this and should call super to keep the exposure stat and the click
     * wiring. When holderData is null, the header fields get null text, and no item click listener
     * is set.
     */
    open fun onBindChildrenViewHolder(holder: RecyclerView.ViewHolder, position: Int, holderData: CommonFeedProductInfo?) {
        // Only fields marked with @Expose on ExposedStatsInfo reach the JSON that is sent as the
        // stat value.
        val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
        val exposedStatsInfo = ExposedStatsInfo(null, "", "", position,
                holderData?.pid,
                null,
                holderData?.sid,
                null,
                holderData?.pOrigin)
        // Runs on every bind, not once per item, so a card that scrolls back into view is counted
        // again.
        StatsManager().count(activity, StatsInfo("show_view_block").setValue(gson.toJson(exposedStatsInfo)).setPid(holderData?.pid))

        if (holder is FeedListAdapter.VFProductBaseHolder) {
            holder.tv_store_name.text = holderData?.sname
            // isNullOrBlank is true for null, so the subtitle is hidden both for missing and for
            // whitespace-only intro text.
            holder.tv_store_sub_title.show(!holderData?.intro.isNullOrBlank())
            holder.tv_store_sub_title.text = holderData?.intro
            // Header taps go to the store's product list with "feed" as the source. The stat is
            // recorded before the screen starts.
            holder.layout_feed_common_header.setOnClickListener {
                StatsManager().count(activity, StatsInfo("click_feed_store_header"))
                StoreProductListActivity.countStore(activity.applicationContext,
                        "feed", "enter_store_product_from_homefeed",
                        holderData?.sid, holderData?.intro,
                        holderData?.isFree.toString(), holderData?.pOrigin,
                        holderData?.pType.toString(), holderData?.pid,
                        holderData?.sname)
                StoreProductListActivity.startActivity(activity.applicationContext,
                        holderData?.sid, "feed", holderData?.pOrigin)
            }
            holder.img_store_logo.loadCircleWithOutLine(holderData?.slogo, R.drawable.tradeplatform_store_logo_default)
            // The follow button is visible only while StoreList.isAttention reports the store as
            // not followed. Its listener records stats only, because setAid below supplies the
            // data the button needs for the follow action.
            holder.btn_attention.show(!StoreList.isAttention(holderData?.attent_status))
            holder.btn_attention.setClickListener(object : AttentionListButton.IClickListener {
                override fun attention() {
                    StoreProductListActivity.countStore(activity.applicationContext,
                            "feed", "click_feed_store_attention",
                            holderData?.sid, holderData?.intro,
                            holderData?.isFree.toString(), holderData?.pOrigin,
                            holderData?.pType.toString(), holderData?.pid,
                            holderData?.sname)
                }

                override fun cancelAttention() {
                    StoreProductListActivity.countStore(activity.applicationContext,
                            "feed", "click_feed_store_cancel_attention",
                            holderData?.sid, holderData?.intro,
                            holderData?.isFree.toString(), holderData?.pOrigin,
                            holderData?.pType.toString(), holderData?.pid,
                            holderData?.sname)
                }
            })
            // A null aid is passed as an empty string; the other values pass through as they are,
            // even when null.
            holder.btn_attention.setAid(holderData?.sname, holderData?.aid
                    ?: "", holderData?.attent_status, "feed_list", holderData?.pOrigin)

            // The listener captures holderData and position from this bind, so each rebind
            // replaces it with current values.
            if (holderData != null) {
                holder.itemView.setOnClickListener {
                    // open the product detail page, as an H5 page when the offline package config allows it
                    val type = holderData.type
                    val pType = holderData.pType
                    val pid = holderData.pid
                    val pOrigin = holderData.pOrigin
                    val bCode: String? = null
                    val hasPType = pType != 0
                    DebugLog.debug(" BCE DBG gotoDetailPage bCode:" + bCode + "  pOrigin:" + pOrigin)
                    // The config is read and parsed on every tap, so a config change takes effect
                    // on the next click.
                    val h5Setting = ConfigApiHelper.globalConfigGetString("key_h5_pkg_setting", "", false)
                    // When parsing yields no object, h5OfflineConf is null and every type falls
                    // back to its native screen.
                    val h5OfflineConf: H5OfflineConf? = Gson().fromJson<H5OfflineConf>(h5Setting, object : TypeToken<H5OfflineConf>() {}.type)
                    // Types 1 and 2 always open DetailsActivity, type 3 may open H5 or
                    // ImageDetailsActivity, type 4 may open H5 or DetailsActivity, and any other
                    // value opens DetailsActivity.
                    when (type) {
                        1 -> activity.startActivity(DetailsActivity.getIntent(activity, type, hasPType, pid, 100000, bCode, pOrigin))
                        2 -> activity.startActivity(if (hasPType)
                            DetailsActivity.getIntent(activity, type, hasPType, pid, 100000, bCode, pOrigin, false)
                        else
                            DetailsActivity.getIntent(activity, type, hasPType, pid, 100000, bCode, pOrigin, false))
                        3 -> if (h5OfflineConf != null) {
                            // A nonzero visit state for slot 3 selects the H5 page. The forward
                            // URL gets pid and porigin added as query parameters, for example
                            // pid=p1&porigin=o1. The package id from the same slot is passed to
                            // the web screen.
                            if (h5OfflineConf.getVisitState(3) != 0) {
                                val url = Uri.parse(h5OfflineConf.getForwardUrl(3)).buildUpon()
                                        .appendQueryParameter("pid", pid).appendQueryParameter("porigin", pOrigin)
                                        .toString()
                                ProductWebLauncher.startProductDetailWebViewActivity(activity, url, h5OfflineConf.getPackageId(3))
                            } else {
                                activity.startActivity(ImageDetailsActivity.getIntent(activity, pid, 100000, pOrigin))
                            }
                        } else {
                            activity.startActivity(ImageDetailsActivity.getIntent(activity, pid, 100000, pOrigin))
                        }
                        4 -> if (h5OfflineConf != null) {
                            // Type 4 reads config slot 2, not slot 4, for its visit state, forward
                            // URL and package id.
                            if (h5OfflineConf.getVisitState(2) != 0) {
                                val url = Uri.parse(h5OfflineConf.getForwardUrl(2)).buildUpon()
                                        .appendQueryParameter("pid", pid).appendQueryParameter("porigin", pOrigin)
                                        .apply { if (bCode != null) appendQueryParameter("mallReferrer", bCode) }.toString()
                                ProductWebLauncher.startProductDetailWebViewActivity(activity, url, h5OfflineConf.getPackageId(2))
                            } else {
                                // Named arguments here supply mallReferrerSource in place of the
                                // positional bCode used for types 1 and 2.
                                activity.startActivity(DetailsActivity.getIntent(activity, type, hasPType, pid, 100000,
                                        pOrigin = pOrigin, mallReferrerSource = bCode))
                            }
                        } else {
                            activity.startActivity(DetailsActivity.getIntent(activity, type, hasPType, pid, 100000,
                                    pOrigin = pOrigin, mallReferrerSource = bCode))
                        }
                        else -> activity.startActivity(DetailsActivity.getIntent(activity, type, hasPType, pid, 100000,
                                pOrigin = pOrigin))
                    }
                    // Runs after the chosen screen starts, for every type branch.
                    UserTrackDelegate.trackMainHallProductClicked(activity.applicationContext, holderData.pid)
                    // The extra values are, in order: the type, the adapter position from this
                    // bind, the sid (or "" when null), and the stored A/B test group (or "" when
                    // missing).
                    StatsManager().count(activity.applicationContext, StatsInfo("click_feed_store_product")
                            .setOther(arrayOf(holderData.type.toString(), position.toString(), holderData.sid
                                    ?: "", activity.sharePreferences()?.getString("key_main_hall_ab_test_group", "")
                                    ?: "")).setPid(holderData.pid))
                }
            }
        }

    }

}
