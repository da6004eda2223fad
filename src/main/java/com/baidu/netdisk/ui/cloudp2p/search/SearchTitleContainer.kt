package com.baidu.netdisk.ui.cloudp2p.search

import android.view.LayoutInflater
import android.view.View
import com.baidu.netdisk.R
import com.baidu.netdisk.uiframe.container.BaseContainer

/**
 * The title bar (标题栏, type 46) of the label search pages: the search box sits below its root,
 * title_bar_general_root_view; its back button closes the page.
 */
class SearchTitleContainer : BaseContainer() {

    override fun onCreateView(): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.common_title_bar, null)
        view.findViewById<View>(R.id.title_bar_back_layout).setOnClickListener {
            activity.finish()
        }
        return view
    }
}
