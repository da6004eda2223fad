/*
 * Binds one category to its tab. It tags the tab with the category id, writes the name into
 * tab_text, and records id to tab in the activity's mTabMap, so posted ids can select the tab.
 */
package com.baidu.netdisk.tradeplatform.feed.ui

import android.support.design.widget.TabLayout
import android.view.View
import android.widget.TextView

import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.feed.model.viewmodel.FeedViewModel

internal class TabBinder(private val tabCategory: FeedViewModel.TABCategory, val activity: FeedActivity) : (TabLayout.Tab, View?) -> Unit {

    override fun invoke(tab: TabLayout.Tab, customView: View?) {
        tab.tag = tabCategory.id
        customView?.findViewById<TextView>(R.id.tab_text)?.text = tabCategory.name
        activity.mTabMap.put(tabCategory.id, tab)
    }
}
