/*
 * Acts as a (Float) -> Unit callback that copies each collapse ratio into the fragment's
 * mCurrentRatio. It also uses the ratio as alpha for the collapsed title and status-bar seat, so 0
 * hides them and 1 shows them fully. Missing views are skipped.
 */
package com.baidu.netdisk.tradeplatform.product.view.universal

import android.view.View
import android.widget.TextView
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.view.widget.CollapsibleLayout

/**
 * 头部折叠时的标题栏：折叠的比例记到详情页，收起的标题与状态栏占位随头部收起渐显
 */
internal class TitleBarCollapsibleListener(private val layout: CollapsibleLayout,
                                           private val fragment: UniversalDetailsFragment) : (Float) -> Unit {
    override fun invoke(ratio: Float) {
        fragment.mCurrentRatio = ratio
        layout.collapsedTitleView.findViewById<TextView>(R.id.title_bar_tv)?.alpha = ratio
        layout.collapsedTitleView.findViewById<View>(R.id.status_bar_seat_collapsed)?.alpha = ratio
    }
}
