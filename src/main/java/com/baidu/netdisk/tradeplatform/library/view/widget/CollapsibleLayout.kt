package com.baidu.netdisk.tradeplatform.library.view.widget

import android.content.Context
import android.support.v4.view.NestedScrollingParent
import android.support.v4.view.ViewCompat
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * A page with a large header over a scrolling list whose header folds away as the list is
 * scrolled up, leaving a title bar. Its children, in order: the expanded header
 * ([expandedTitleView]), the content ([contentView], e.g. a list) and the title bar shown over the
 * top ([collapsedTitleView]). The listener gets how far the header is folded: 0 open, 1 folded.
 */
class CollapsibleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), NestedScrollingParent {

    val expandedTitleView: View
        get() = getChildAt(0)

    val contentView: View?
        get() = getChildAt(1)

    val collapsedTitleView: View
        get() = getChildAt(2)

    private var collapsible = true

    private var offset = 0

    private var listener: ((Float) -> Unit)? = null

    fun setOnCollapsibleListener(listener: (Float) -> Unit) {
        this.listener = listener
    }

    /** Whether scrolling the content folds the header; turned off, the header opens again. */
    fun enableCollapsible(enable: Boolean) {
        collapsible = enable
        if (!enable) {
            moveTo(0)
        }
    }

    fun showTitleBar() {
        collapsedTitleView.visibility = View.VISIBLE
    }

    fun hideTitleBar() {
        collapsedTitleView.visibility = View.GONE
    }

    private fun range(): Int {
        val bar = if (collapsedTitleView.visibility == View.GONE) 0 else collapsedTitleView.measuredHeight
        return Math.max(0, expandedTitleView.measuredHeight - bar)
    }

    private fun moveTo(newOffset: Int) {
        val range = range()
        offset = Math.max(0, Math.min(range, newOffset))
        expandedTitleView.translationY = -offset.toFloat()
        contentView?.translationY = -offset.toFloat()
        listener?.invoke(if (range == 0) 0f else offset.toFloat() / range)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val content = contentView ?: return
        val bar = if (collapsedTitleView.visibility == View.GONE) 0 else collapsedTitleView.measuredHeight
        val height = Math.max(0, measuredHeight - bar)
        content.measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val content = contentView ?: return
        val headerHeight = expandedTitleView.measuredHeight
        content.layout(0, headerHeight, content.measuredWidth, headerHeight + content.measuredHeight)
        moveTo(offset)
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int): Boolean =
            collapsible && (axes and ViewCompat.SCROLL_AXIS_VERTICAL) != 0

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        val folding = dy > 0 && offset < range()
        val opening = dy < 0 && offset > 0 && !target.canScrollVertically(-1)
        if (folding || opening) {
            val before = offset
            moveTo(offset + dy)
            consumed[1] = offset - before
        }
    }
}
