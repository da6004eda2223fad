/*
 * Shows a recommendation card: a three-column grid of items from a view model owned by this
 * holder, with a refresh link and a placeholder container. The holder wires everything in its
 * constructor. Tapping an item records a store-entry stat and opens that item's detail. Tapping
 * refresh logs a stat and reloads. The card also reloads itself when attention states change.
 */
package com.baidu.netdisk.tradeplatform.feed.ui.card

import android.arch.lifecycle.Observer
import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.baidu.netdisk.platform.trade.business.attention.viewmodel.EditAttentionViewModel
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.feed.model.viewmodel.MakeRecommendViewModel
import com.baidu.netdisk.tradeplatform.stats.StatsInfo
import com.baidu.netdisk.tradeplatform.stats.StatsManager
import com.baidu.netdisk.tradeplatform.store.ui.view.StoreProductListActivity

class MakeRecommendFeedViewHolder(val activity: FragmentActivity, itemView: View) : RecyclerView.ViewHolder(itemView) {

    val holder: ConstraintLayout = itemView.findViewById(R.id.place_holder)

    val refresh: TextView = itemView.findViewById(R.id.refresh)
    val recyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)
    /**
     * Each holder creates its own view model, so its data and refresh calls are not shared with
     * other holders.
     */
    val makeRecommendViewModel: MakeRecommendViewModel = MakeRecommendViewModel(3, activity.application)

    init {
        // The click is counted before the reload is requested.
        refresh.setOnClickListener {
            StatsManager().count(activity, StatsInfo("make_recommend_card_refresh_click"))
            makeRecommendViewModel.refresh(false)
        }
        // Three columns per row, for example seven items fill rows of 3, 3 and 1.
        recyclerView.layoutManager = GridLayoutManager(activity, 3)
        recyclerView.adapter = MakeRecommendListAdapter(activity) { mr, _ ->
            StoreProductListActivity.countStore(activity.applicationContext, "make_recommend", "enter_store_product_from_make_recommend", mr?.sid, pOrigin = mr?.pOrigin, sname = mr?.title)
            // A null item records the stat with null fields but opens no detail.
            mr?.let { it.gotoDetail(itemView) }
        }

        // Bound to the activity lifecycle and kept only while this holder's view is attached.
        // Null or empty data hides the placeholder.
        bindWhileAttached(activity, makeRecommendViewModel.data, Observer { data ->
            holder.visibility = if (data != null && data.isNotEmpty()) View.VISIBLE else View.GONE
            // The as? cast yields null if the adapter is another type, and the update is then
            // skipped.
            val adapter = recyclerView.adapter as? MakeRecommendListAdapter
            adapter?.setData(data)
        })

        // Any emission reloads this card with 500 as the second argument, and the emitted value
        // itself is ignored.
        bindWhileAttached(activity, EditAttentionViewModel.getAttentionStatesLiveData(), Observer { _ ->
            makeRecommendViewModel.refresh(true,500)
        })
    }
}
