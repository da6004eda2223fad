/*
 * Renders the list footer in one of three states held by ListFooterInfo: a no-more tip, a retry
 * prompt, or a Lottie loading animation. Binding in the loading state also posts event 1025 to the
 * root container. The info's hasPost flag guards that post, so binding the same info object again
 * doesn't repeat it. Tapping retry posts event 1032.
 */
package com.baidu.netdisk.uiframe.cardimpl

import android.view.View
import com.airbnb.lottie.LottieComposition
import com.baidu.netdisk.R
import com.baidu.netdisk.ui.lottie.NetdiskLottieView
import com.baidu.netdisk.uiframe.event.UiEvent
import com.baidu.netdisk.uiframe.card.BaseCard

class ListFooterCard : BaseCard() {
    private var noMoreTipsView: View? = null
    private var retryTipsView: View? = null
    private var loadingMoreView: NetdiskLottieView? = null
    override fun layout(): Int {
        return R.layout.list_footer_layout
    }

    override fun onCreateView(convertView: View) {
        noMoreTipsView = convertView.findViewById(R.id.no_more_tips)
        retryTipsView = convertView.findViewById(R.id.retry_tips)
        loadingMoreView = convertView.findViewById(R.id.loading_more)
        setLottieView(loadingMoreView)
    }

    override fun onBindView(cardInfo: Any?, position: Int) {
        // All three views are hidden first so a reused view shows only the current state.
        noMoreTipsView?.visibility = View.GONE
        retryTipsView?.visibility = View.GONE
        loadingMoreView?.visibility = View.GONE
        retryTipsView?.setOnClickListener(View.OnClickListener {
            // manual retry of loading the next page
            val uiEvent = UiEvent()
            uiEvent.what = 1032
            container.fragment.postEventToRootContainer(uiEvent)
        })
        // cardInfo must be a non-null ListFooterInfo or the cast throws; a state other than 0, 1
        // or 2 leaves every view hidden.
        when ((cardInfo as ListFooterInfo).state) {
            STATE_NO_MORE -> noMoreTipsView?.visibility = View.VISIBLE
            STATE_RETRY -> retryTipsView?.visibility = View.VISIBLE
            STATE_LOADING -> {
                loadingMoreView?.visibility = View.VISIBLE
                // The flag lives on the data object, not on the view, so a new ListFooterInfo is
                // needed before another load request can be posted.
                if (!cardInfo.hasPost) {
                    cardInfo.hasPost = true
                    // ask the root container to load the next page, once per footer
                    val uiEvent = UiEvent()
                    uiEvent.what = 1025
                    container.fragment.postEventToRootContainer(uiEvent)
                }
            }
            else -> {
            }
        }
    }

    /**
     * The static loading_red drawable shows until pullToRefresh.json loads;
     * ListFooterLottieListener then applies it and starts playback.
     */
    private fun setLottieView(view: NetdiskLottieView?) {
        view?.run {
            setImageDrawable(
                this@ListFooterCard.context.resources.getDrawable(R.drawable.loading_red)
            )
            LottieComposition.Factory.fromAssetFileName(
                this@ListFooterCard.context,
                "pullToRefresh.json",
                ListFooterLottieListener(this)
            )
        }
    }

    companion object {
        const val STATE_NO_MORE = 0
        const val STATE_RETRY = 1
        const val STATE_LOADING = 2
    }
}
