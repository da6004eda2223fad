package com.baidu.netdisk.ui.cloudp2p.search

import android.view.LayoutInflater
import android.view.View
import com.baidu.netdisk.R
import com.baidu.netdisk.uiframe.container.BaseContainer
import com.baidu.netdisk.uiframe.event.UiEvent

/**
 * "More results" row under a search result list. A click asks the page for the next page (event
 * 1025); it shows once a search starts (1030) and hides when the search is cleared (1031).
 */
class SearchFooterContainer : BaseContainer() {

    override fun onCreateView(): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.search_footer_layout, null)
        view.setOnClickListener {
            postEventToPage(1025)
        }
        view.visibility = View.GONE
        return view
    }

    override fun onCommonEvent(ev: UiEvent): Boolean {
        super.onCommonEvent(ev)
        when (ev.what) {
            1030 -> mRoot?.visibility = View.VISIBLE
            1031 -> mRoot?.visibility = View.GONE
        }
        return false
    }
}
