package com.baidu.netdisk.tradeplatform.library.view.widget

import android.support.annotation.LayoutRes
import android.support.annotation.StringRes
import android.support.design.widget.TabLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.baidu.netdisk.tradeplatform.R

/**
 * Adds a tab whose view is the layout [layoutRes]; [bind] fills the tab and its view first.
 */
fun TabLayout.addCustomTab(@LayoutRes layoutRes: Int, bind: (tab: TabLayout.Tab, view: View) -> Unit) {
    val view = LayoutInflater.from(context).inflate(layoutRes, this, false)
    val tab = newTab().setCustomView(view)
    bind(tab, view)
    addTab(tab)
}

/**
 * Adds a tab of the default tab layout showing [textRes], tagged with [tag] (the id the screen
 * reads back when the tab is chosen); [bind] can fill it further.
 */
fun TabLayout.addDefaultCustomTab(@StringRes textRes: Int, tag: Int,
                                  bind: ((tab: TabLayout.Tab, view: View) -> Unit)? = null) {
    addCustomTab(R.layout.tradeplatform_default_tab) { tab, view ->
        view.findViewById<TextView>(R.id.tab_text)?.setText(textRes)
        tab.tag = tag
        bind?.invoke(tab, view)
    }
}

/**
 * The indicator as wide as each tab's content, with [marginStart]/[marginEnd] (px) around every
 * tab; the tabs scroll when they don't fit.
 */
fun TabLayout.wrapTabIndicatorToContent(marginStart: Int, marginEnd: Int) {
    tabMode = TabLayout.MODE_SCROLLABLE
    isTabIndicatorFullWidth = false
    forEachTabView { tabView ->
        (tabView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.marginStart = marginStart
            it.marginEnd = marginEnd
            tabView.layoutParams = it
        }
    }
    requestLayout()
}

/**
 * The tabs share [width] (px) equally, each indicator as wide as its tab's content.
 */
fun TabLayout.wrapTabIndicatorToContentAndFillWidth(width: Int) {
    tabMode = TabLayout.MODE_FIXED
    tabGravity = TabLayout.GRAVITY_FILL
    isTabIndicatorFullWidth = false
    val count = tabCount
    if (count > 0) {
        forEachTabView { tabView ->
            tabView.minimumWidth = width / count
        }
    }
    requestLayout()
}

private fun TabLayout.forEachTabView(action: (View) -> Unit) {
    val strip = getChildAt(0) as? ViewGroup ?: return
    for (i in 0 until strip.childCount) {
        action(strip.getChildAt(i))
    }
}
