/*
 * Abstract wrapping view group that turns a list of items into label views and lays them out in
 * rows. Subclasses supply each item's text and colors. setData builds one child per item, plus a
 * trailing "…" child when a line limit is set. Both onMeasure and onLayout call computeRows with
 * the same width. computeRows also sets child visibility, so the row split and the hidden labels
 * always agree.
 */
package com.baidu.netdisk.label.view.base

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

/**
 * Lays labels out in rows that wrap at the view's width. With a line limit, the labels past the
 * last allowed row are left out and a "…" label (position -1) takes the end of that row; a click on
 * it reaches the listener as position -1.
 */
abstract class BaseLabelListView<T> @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {

    /**
     * Receives the label text and its list index, or "" and -1 for the "…" label.
     */
    interface IOnItemClickListener {
        fun onItemClick(title: String, position: Int)

        fun onItemLongClick(title: String, position: Int)
    }

    private var clickListener: IOnItemClickListener? = null
    private var textSize = 0
    private var bold = false
    private var rowGravity = Gravity.START
    private var maxLines = 0
    /**
     * Gap between labels and between rows is 8 dp rounded to pixels, for example 22 px at density
     * 2.75 (22 + 0.5 truncates to 22).
     */
    private val spacing = (8 * context.resources.displayMetrics.density + 0.5f).toInt()

    abstract fun getLabelName(label: T): String

    abstract fun getTextColor(label: T): Int

    abstract fun getBackgroundColor(label: T): Int

    abstract fun getStrokeColor(label: T): Int

    /**
     * Read only while setData builds children, so it must be set before setData to reach the
     * labels.
     */
    fun setclickListener(listener: IOnItemClickListener?) {
        clickListener = listener
    }

    /**
     * Text size in sp of the labels set after this call; 0 keeps the builder's default.
     */
    fun setSize(size: Int) {
        // Used only by later setData calls; labels already shown keep their size.
        textSize = size
    }

    fun setBoldStyle(bold: Boolean) {
        this.bold = bold
    }

    /**
     * Shows the labels; maxLines 0 shows every row.
     */
    @JvmOverloads
    fun setData(labels: List<T>, maxLines: Int, gravity: Int = Gravity.START) {
        this.maxLines = maxLines
        rowGravity = gravity
        // The child index equals the list index, which computeRows relies on to treat the last
        // child as "…".
        removeAllViews()
        labels.forEachIndexed { index, label ->
            val name = getLabelName(label)
            val builder = CharacterLabelBuilder(context)
                    .setText(name)
                    .setTextColor(getTextColor(label))
                    .setBackgroundColor(getBackgroundColor(label))
                    .setStrokeColor(getStrokeColor(label))
                    .setBold(bold)
                    .setCancelHidden(true)
                    .setItemClickListener(clickListener, name, index)
            if (textSize > 0) {
                builder.setTextSize(textSize)
            }
            addView(builder.build())
        }
        // "…" is always added last when a limit exists. computeRows hides it when every row fits.
        if (maxLines > 0 && labels.isNotEmpty()) {
            addView(CharacterLabelBuilder(context).setText("…").setBold(bold).setCancelHidden(true)
                    .setItemClickListener(clickListener, "", -1).build())
        }
        visibility = if (labels.isEmpty()) View.GONE else View.VISIBLE
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val available = width - paddingLeft - paddingRight
        // AT_MOST keeps a label no wider than the padded width.
        val childSpec = MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST)
        for (i in 0 until childCount) {
            getChildAt(i).measure(childSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        }
        val rows = computeRows(available)
        var height = paddingTop + paddingBottom
        // Each row is as tall as its tallest child, and a gap is added above every row but the
        // first.
        rows.forEachIndexed { i, row ->
            height += row.maxOf { getChildAt(it).measuredHeight } + if (i > 0) spacing else 0
        }
        // resolveSize respects an exact or maximum height from the parent.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val available = r - l - paddingLeft - paddingRight
        var top = paddingTop
        for (row in computeRows(available)) {
            val rowWidth = row.sumOf { getChildAt(it).measuredWidth } + spacing * (row.size - 1)
            // Only the horizontal bits of the gravity are read. Left alignment is the default.
            var left = paddingLeft + when (rowGravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
                Gravity.CENTER_HORIZONTAL -> (available - rowWidth) / 2
                Gravity.RIGHT, Gravity.END -> available - rowWidth
                else -> 0
            }
            var rowHeight = 0
            for (index in row) {
                val child = getChildAt(index)
                child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
                left += child.measuredWidth + spacing
                rowHeight = maxOf(rowHeight, child.measuredHeight)
            }
            // The gap after the last row is not counted in measuring and does not affect the
            // layout.
            top += rowHeight + spacing
        }
    }

    /**
     * Splits the children into rows; with a line limit, the "…" child (the last one) ends the last
     * row and the labels that do not fit are hidden.
     */
    private fun computeRows(available: Int): List<List<Int>> {
        // With a limit, the last child is "…" and takes no part in the greedy split.
        val hasMore = maxLines > 0 && childCount > 0
        val labelCount = if (hasMore) childCount - 1 else childCount
        val rows = ArrayList<MutableList<Int>>()
        var current = ArrayList<Int>()
        var used = 0
        for (i in 0 until labelCount) {
            val w = getChildAt(i).measuredWidth
            // Greedy split, for example with available width 300, gap 20 and widths 120, 120, 100.
            // The running width goes 120, then 260. Adding 100 gives 380, which exceeds 300, so
            // 100 starts row two. A label wider than the row still gets a row of its own because
            // current is empty.
            if (current.isNotEmpty() && used + spacing + w > available) {
                rows.add(current)
                current = ArrayList()
                used = 0
            }
            used += (if (current.isEmpty()) 0 else spacing) + w
            current.add(i)
        }
        if (current.isNotEmpty()) {
            rows.add(current)
        }
        // Visibility is reset every pass, since an earlier pass, for example at another width, may
        // have hidden labels.
        for (i in 0 until childCount) {
            getChildAt(i).visibility = View.VISIBLE
        }
        if (!hasMore) {
            return rows
        }
        val more = childCount - 1
        if (rows.size <= maxLines) {
            getChildAt(more).visibility = View.GONE
            return rows
        }
        // Only the first maxLines rows stay. Later rows are dropped, so onLayout never places
        // their children.
        val kept = ArrayList<List<Int>>(rows.subList(0, maxLines))
        val last = ArrayList(kept[maxLines - 1])
        val moreWidth = getChildAt(more).measuredWidth
        // The gaps between labels plus one before "…" come to spacing * size. For example, with a
        // row of 120 and 120, gap 20, "…" 40 and width 300, the total is 240+40+40=320. One label
        // is dropped, then 120+20+40=180 fits. At least one label is always kept.
        while (last.size > 1 && last.sumOf { getChildAt(it).measuredWidth } + spacing * last.size + moreWidth > available) {
            last.removeAt(last.size - 1)
        }
        last.add(more)
        kept[maxLines - 1] = last
        val shown = kept.flatten().toSet()
        // Children missing from the kept rows become GONE, matching the rows that onLayout places.
        for (i in 0 until labelCount) {
            if (i !in shown) {
                getChildAt(i).visibility = View.GONE
            }
        }
        return kept
    }
}
