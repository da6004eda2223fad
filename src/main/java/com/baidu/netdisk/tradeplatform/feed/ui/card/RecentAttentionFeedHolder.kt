/*
 * A RecyclerView holder that shows a horizontal list of recent attention items loaded by its own
 * AttentionViewModel. On creation it sets up the list and the view model's order values, then
 * observes two LiveData sources through bindWhileAttached. That helper subscribes at once,
 * subscribes again on each attach and unsubscribes on detach. Each result is handed to
 * RecentAttentionAdapter and decides whether place_holder is shown. Each emission of the
 * attention-state LiveData calls refresh on the view model.
 */
package com.baidu.netdisk.tradeplatform.feed.ui.card

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.baidu.netdisk.platform.trade.business.attention.viewmodel.AttentionViewModel
import com.baidu.netdisk.tradeplatform.R

class RecentAttentionFeedHolder(val activity: FragmentActivity, itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val recyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)
    val holder: ConstraintLayout = itemView.findViewById(R.id.place_holder)
    val attentionViewModel = AttentionViewModel()

    init {
        recyclerView.apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            adapter = RecentAttentionAdapter(activity)
        }

        attentionViewModel.orderType.value = 1
        attentionViewModel.orderDirection.value = 0

        // The observer is tied to the activity's lifecycle and kept only while this holder's view is attached.
        bindWhileAttached(activity, attentionViewModel.result, Observer {
            (recyclerView.adapter as? RecentAttentionAdapter)?.setData(
                it?.data?.second,
                attentionViewModel.hasMore.value,
                RecentAttentionItemAction(this)
            )
            // The whole list is redrawn on every result. Then place_holder is shown only for a
            // non-empty list; a null result or null list hides it.
            recyclerView.adapter?.notifyDataSetChanged()
            (if (it?.data?.second?.isNotEmpty() == true) View.VISIBLE else View.GONE).let { state ->
                holder.visibility = state
            }
        })

        // Every emission of this LiveData calls refresh, whatever its value, so only its timing
        // matters here.
        bindWhileAttached(activity, com.baidu.netdisk.platform.trade.business.attention.viewmodel.EditAttentionViewModel.getAttentionStatesLiveData(),
            Observer {
                attentionViewModel.refresh(activity)
            })
    }
}

/** Observes data for the activity while this holder's view is attached, and lets go when it is detached. */
internal fun <T> RecyclerView.ViewHolder.bindWhileAttached(activity: FragmentActivity, data: LiveData<T>, observer: Observer<T>) {
    // This first subscription covers the time before the first attach. LiveData accepts a repeated
    // observe with the same observer and owner, so the attach callback does not fail when the
    // observer is still registered.
    data.observe(activity, observer)
    itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            data.observe(activity, observer)
        }

        override fun onViewDetachedFromWindow(v: View) {
            // removeObserver drops the subscription entirely, so a later reattach relies on the
            // callback above to register again.
            data.removeObserver(observer)
        }
    })
}
